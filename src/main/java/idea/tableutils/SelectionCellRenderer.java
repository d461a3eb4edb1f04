/*
 * Paints table cells with the selection colours for selected rows, a fixed light tint for rows
 * whose model column 0 holds true, and the table's plain colours otherwise.
 */
package idea.tableutils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SelectionCellRenderer extends DefaultTableCellRenderer {

     public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column) {
       Component cell=super.getTableCellRendererComponent(table,value,isSelected,hasFocus, row, column);
        if(isSelected) {
           cell.setForeground(table.getSelectionForeground());
           cell.setBackground(table.getSelectionBackground());


          } else if((Boolean)table.getModel().getValueAt(row, 0)){
          cell.setBackground(new Color(235,209,252));
          cell.setForeground(table.getForeground());
          }
          else {
           // One renderer component paints every cell, so the background is reset here; otherwise
           // a tint from one row would carry over to the next cell painted.
           setBackground(table.getBackground());
            cell.setForeground(table.getForeground());
          }
         return cell;
        }
}
