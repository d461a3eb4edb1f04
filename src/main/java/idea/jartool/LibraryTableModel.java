/*
 * Table model that shows Library objects held in data, one per row. The path sits in a wide left
 * column and the signed flag in a narrow centred one. Only the signed column accepts edits, and
 * setValueAt writes them straight into the Library row object.
 */
package idea.jartool;

import idea.tableutils.AbstractTableModelImpl;
import idea.tableutils.ColumnData;

import java.util.Vector;

import javax.swing.JLabel;

public class LibraryTableModel extends AbstractTableModelImpl {
    public ColumnData[] columns = new ColumnData[2];

    public LibraryTableModel() {
        columns[0] = new ColumnData("Library", 600, JLabel.LEFT);
        columns[1] = new ColumnData("Signed", 40, JLabel.CENTER);
        data = new Vector<Object>();
    }

    public int getRowCount() {
        return (data == null ? 0 : data.size());
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName(int column) {
        return columns[column].getTitle();
    }

    public ColumnData getColumn(int column) {
        return columns[column];
    }

    public boolean isCellEditable(int nRow, int nCol) {
        return (nCol == 1);
    }

    public Object getValueAtRow(Object rowObj, int nCol) {
        if (nCol == 0) {
            return ((Library) rowObj).getPath();
        } else if (nCol == 1) {
            return ((Library) rowObj).isSigned();
        }
        return "";
    }

    /**
     * Out-of-range rows are ignored. The value is read through its text, so Boolean.TRUE or the
     * string true in any case sets the flag and anything else clears it. A table-wide change event
     * follows.
     */
    public void setValueAt(Object value, int nRow, int nCol) {
        if (nRow < 0 || nRow >= getRowCount())
            return;
        Library row = (Library) data.elementAt(nRow);

        if (nCol == 1) {
            row.setSigned(Boolean.valueOf(value.toString()));
        }
        fireTableDataChanged();
    }

    public void removeAll() {
        data.removeAllElements();
    }

    public void insert() {
    }

    public boolean delete(int row) {
        if (row < 0 || row >= data.size())
            return false;
        data.removeElementAt(row);
        return true;
    }
}
