/*
 * Backs a Swing table with a Vector holding one object per row. Concrete subclasses provide
 * columnData and getValueAtRow; cell lookup and sorting both read values through getValueAtRow.
 * Every mutator fires fireTableDataChanged, which makes listening tables reload all rows and
 * cells.
 */
package idea.tableutils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public abstract class CGAbstractTableModel extends AbstractTableModel implements SortableTableModel {
	protected Vector data;
	/**
	 * Not set here; subclasses must fill it in, because getColumnCount and getColumnName index it
	 * directly.
	 */
	protected ColumnData columnData[];

	public CGAbstractTableModel(){
		data = new Vector();
	}

	/**
	 * Stores the given Vector by reference, so later changes made through that reference skip
	 * change events.
	 */
	public CGAbstractTableModel(Vector vData) {
		data = vData;
	}

	/**
	 * @see javax.swing.table.AbstractTableModel#getRowCount()
	 */
	public int getRowCount() {
		return data == null ? 0 : data.size();
	}

	/**
	 * @see javax.swing.table.AbstractTableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return columnData.length;
	}

	/**
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {
		return columnData[column].getTitle();
	}

	public ColumnData getColumn(int column) {
		return columnData[column];
	}

	/**
	 * With a null vector nothing happens and no event is fired.
	 */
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

	public void insert(Object obj) {
		int row = data.size();

		// Index size() means the new row is always appended at the end.
		data.insertElementAt(obj, row);
		fireTableDataChanged();
	}

	public boolean delete(int nRow) {
		// Rejects indexes outside 0..size()-1 by returning false and leaving the data untouched.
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
                // Rows at or past the end read as an empty string; negative rows are not guarded
                // and throw.
                if (data == null || data.size() <= nRow)return "";
		Object row = data.elementAt(nRow);
		return getValueAtRow(row, nCol);
	}

	/**
	 * Reorders the row vector in place by one column's values, then tells listeners that
	 * everything changed.
	 */
	public void sortByColumn(final int col, final boolean ascent) {
        try {
            Comparator comparator = null;
            final int direction = ascent ? 1 : -1;
            final int column = col;

            comparator = new Comparator() {

                public int compare(Object o1, Object o2) {
                    // Null rows sort before the rest whichever direction is chosen, because these
                    // branches ignore direction.
                    if (o1 == null && o2 == null) {
                        return 0;
                    } else if (o1 == null) {
                        return -1;
                    } else if (o2 == null) {
                        return 1;
                    }
                    // Boolean cells compare by their text, so "false" precedes "true" when
                    // ascending.
                    if (getValueAtRow(o1, col) instanceof Boolean) {
                        return direction * getValueAtRow(o1, col).toString().compareTo(getValueAtRow(o2, column).toString());
                    } else {
                    // Descending multiplies by -1: comparing 2 with 7 gives -1, which becomes 1,
                    // so 7 comes first.
                    return direction * ((Comparable) getValueAtRow(o1, col)).compareTo((Comparable) getValueAtRow(o2, column));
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
