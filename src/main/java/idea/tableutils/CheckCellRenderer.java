/*
 * Draws a Boolean table cell as a check box, checked only for Boolean.TRUE, so null or any
 * non-Boolean value shows unchecked, in the table's colors.
 */
package idea.tableutils;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a Boolean cell as a check box.
 */
public class CheckCellRenderer extends JCheckBox implements TableCellRenderer {

	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		setSelected(Boolean.TRUE.equals(value));
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		// One component serves every cell, so each call sets all of its state again.
		return this;
	}
}
