/*
 * Table model whose rows are SelectionItem objects. Column 0 shows and edits each item's selected
 * flag as a Boolean, and column 1 shows its value under the title passed in.
 */
package idea.jartool;

import idea.tableutils.AbstractTableModelImpl;
import idea.tableutils.ColumnData;

import javax.swing.JLabel;

public class SelectionTableModel extends AbstractTableModelImpl {

    boolean editable = true;

    public SelectionTableModel(String name) {
        // Two columns: a centred checkbox column 40 wide with a blank title, and a left-aligned
        // column 780 wide titled with the name.
        columnData = new ColumnData[2];
        columnData[0] = new ColumnData( " ", 40, JLabel.CENTER );
        columnData[1] = new ColumnData( name, 780, JLabel.LEFT );
    }


    public boolean isCellEditable(int nRow, int nCol) {
        return (nCol == 0 && editable);
    }
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
    public Object getValueAtRow(Object rowObj, int nCol) {
        if(nCol == 0)
            return new Boolean(((SelectionItem)rowObj).isSelected());

        if(nCol == 1)
            return ((SelectionItem)rowObj).getValue();

        return "";
    }

    public void setValueAt(Object value, int nRow, int nCol) {

        if(nRow < 0 || nRow >= getRowCount()) {
           return ;
        }
        SelectionItem row = (SelectionItem)data.elementAt(nRow);
        if(nCol == 0) {
            // The value's text is parsed, so a Boolean true, or the text "true" in any case,
            // selects the row and anything else deselects it. Edits to other columns are dropped
            // but still fire a data change.
            row.setSelected(new Boolean(value.toString()).booleanValue());
        }

        fireTableDataChanged();
    }
}
