/*
 * Serves as a Swing table model over a Vector in which each element is one row object. A subclass
 * fills columnData and implements getValueAtRow to read a cell from a row object; getValueAt and
 * the sorting comparator both read cells through it. Every method that changes or replaces the
 * vector fires fireTableDataChanged, so attached tables repaint fully.
 */
package idea.tableutils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractTableModelImpl extends AbstractTableModel implements SortableTableModel {
	protected Vector data;
	/**
	 * Never assigned in this class, so a subclass must set it before the table asks for column
	 * counts or names.
	 */
	protected ColumnData columnData[];

	public AbstractTableModelImpl(){
		data = new Vector();
	}

	/**
	 * Keeps the caller's Vector itself, so edits made through either reference affect the table,
	 * but outside edits fire no event.
	 */
	public AbstractTableModelImpl(Vector vData) {
		data = vData;
	}

	public int getRowCount() {
		return data == null ? 0 : data.size();
	}

	public int getColumnCount() {
		return columnData.length;
	}

	public String getColumnName(int column) {
		return columnData[column].getTitle();
	}

	public ColumnData getColumn(int column) {
		return columnData[column];
	}

	public void removeAll() {
		if (data != null) {
			data.removeAllElements();
			fireTableDataChanged();
		}
	}

	public void setDataVector(Vector newData) {
		data = newData;
		fireTableDataChanged();
	}

	public Vector getDataVector() {
		return data;
	}

	/**
	 * Inserting at index size() appends, so new rows always land last.
	 */
	public void insert(Object obj) {
		int row = data.size();

		data.insertElementAt(obj, row);
		fireTableDataChanged();
	}

	public boolean delete(int nRow) {
		// An out-of-range index returns false and fires no event.
		if (nRow < 0 || nRow >= data.size())
			return false;
		data.remove(nRow);
		fireTableDataChanged();
		return true;

	}

	public Object getRowObject(int nRow) {
		if ((nRow < 0) || (nRow >= data.size()))
			return null;
		return data.elementAt(nRow);
	}

	public boolean isCellEditable(int nRow, int nCol) {
		return true;
	}

	public boolean isValidated(boolean show) {
		return true;
	}
	public boolean isInsertable(){
		return true;
	}

        public abstract Object getValueAtRow(Object rowObj, int col);

	public Object getValueAt(int nRow, int nCol) {
                // Only an index at or past the end yields an empty cell; a negative index reaches
                // elementAt and throws.
                if (data == null || data.size() <= nRow)return "";
		Object row = data.elementAt(nRow);
		return getValueAtRow(row, nCol);
	}

	public void sortByColumn(final int col, final boolean ascent) {
        try {
            Comparator comparator = null;
            final int direction = ascent ? 1 : -1;
            final int column = col;

            comparator = new Comparator() {

                public int compare(Object o1, Object o2) {
                    // These results are not multiplied by direction, so null rows come first in
                    // both sort orders.
                    if (o1 == null && o2 == null) {
                        return 0;
                    } else if (o1 == null) {
                        return -1;
                    } else if (o2 == null) {
                        return 1;
                    }
                    // Booleans are compared as strings, and "false" sorts before "true", so
                    // ascending puts false rows first.
                    if (getValueAtRow(o1, col) instanceof Boolean) {
                        return direction * getValueAtRow(o1, col).toString().compareTo(getValueAtRow(o2, column).toString());
                    } else {
                    // direction flips the sign: descending with cells 3 and 5 gives -1 * -1 = 1,
                    // so 5 sorts first.
                    return direction * ((Comparable) getValueAtRow(o1, col)).compareTo(getValueAtRow(o2, column));
                    }
                }
            };
            Collections.sort(data, comparator);
            fireTableDataChanged();
        } catch (Exception e) {
            System.out.println("Column " + col);
            e.printStackTrace();
        }
	}
        public Vector getData() {
            return data;
        }
        public void setData(Vector data) {
            this.data = data;
            fireTableDataChanged();
        }
}
