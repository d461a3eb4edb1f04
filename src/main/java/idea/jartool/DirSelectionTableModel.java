/*
 * Table model of directories whose checkbox column, when edited, also sets the matching rows of a
 * separate class table model given at construction, and then makes both tables refresh all their
 * data.
 */
package idea.jartool;

import java.io.File;

public class DirSelectionTableModel extends SelectionTableModel {
    SelectionTableModel classTableModel = null;
    public DirSelectionTableModel(String _columnName,SelectionTableModel _classTableModel) {
        super(_columnName);
        classTableModel = _classTableModel;
    }
    public void setValueAt(Object obj, int nRow, int nCol ) {
        // Rows outside 0 to getRowCount()-1 are ignored, and no table event is fired for them.
        if( nRow < 0 || nRow >= getRowCount() )
            return;
        SelectionItem selectionItem1 = (SelectionItem)data.elementAt(nRow);
        if( nCol == 0 ) {
            // Boolean.valueOf gives true only for the text "true" in any case, so any other value
            // clears the selection.
            selectionItem1.setSelected( Boolean.valueOf(obj.toString()).booleanValue() );
            // propagate the directory selection to every class located directly in it
            for(int idx=0;idx<classTableModel.getData().size();idx++){
                SelectionItem classSI =  (SelectionItem)classTableModel.getData().elementAt(idx);
                // A class matches when its path up to, but not including, the last File.separator
                // equals the directory exactly: with "/" as the separator, "out/a" matches
                // "out/a/X.class" but not "out/a/b/Y.class".
                if(selectionItem1.getValue().equals(classSI.getValue().substring(0,classSI.getValue().lastIndexOf(File.separator)))){
                    classSI.setSelected(selectionItem1.isSelected());
                }
            }
            classTableModel.fireTableDataChanged();
        }
        fireTableDataChanged();
    }
    public void removeAll(){
        data.removeAllElements();
    }


    public void insert(){

    }

    /**
     * Returns false for a row out of range; neither branch fires a table event.
     */
    public boolean delete( int row ) {
        if( row >= 0 && row < data.size() ) {
            data.removeElementAt( row  );

            return true;
        }
        return false;
    }
}
