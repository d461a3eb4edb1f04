/*
 * A read-only, one-column table model that shows each row through its toString, under the given
 * title at width 400. It keeps its own columns array rather than filling the inherited columnData,
 * so the count, name and lookup methods are overridden to read that array. Rows can be cleared or
 * deleted by index, but setValueAt and insert do nothing.
 */
package idea.jartool;

import idea.tableutils.AbstractTableModelImpl;
import idea.tableutils.ColumnData;

import javax.swing.JLabel;

public class SingleColumnTableModel extends AbstractTableModelImpl {
    public ColumnData columns[];

    public SingleColumnTableModel( String name ) {
        columns = new ColumnData[1];
        columns[0] =
                new ColumnData( name, 400, JLabel.LEFT );
    }

    public int getRowCount() {
        // A null data vector counts as zero rows.
        return data == null ? 0 : data.size();
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName( int column ) {
        return columns[column].getTitle();
    }

    /**
     * Any column other than 0 throws an index exception.
     */
    public ColumnData getColumn( int column ) {
        return columns[column];
    }

    public boolean isCellEditable(int nRow, int nCol) {
        return false;
    }
    public Object getValueAtRow( Object rowObj, int nCol ) {
        if(nCol == 0)
            return rowObj.toString();
        return "";
    }
    public void setValueAt( Object value, int nRow, int nCol ) {
       }

        public void removeAll() {
          data.removeAllElements();
    }
    public void insert() {
    }

     public boolean delete( int row ) {

        // A negative or too-large index returns false and leaves the data unchanged. No table
        // event is fired either way, so the caller refreshes any view.
        if (row < 0 || row >= data.size())
            return false;



        data.removeElementAt( row );
        return true;
    }


}
