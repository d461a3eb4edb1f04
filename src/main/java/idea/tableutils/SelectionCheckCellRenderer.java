package idea.tableutils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * Check box of column 0 of a selection table; checked rows that are not selected are highlighted
 * as SelectionCellRenderer does.
 */
public class SelectionCheckCellRenderer extends CheckCellRenderer {

	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
		// Column 0 of the model holds the check, whichever column is drawn. Selected rows keep the
		// selection colour, and a null in that column would fail on unboxing.
		if (!isSelected && (Boolean) table.getModel().getValueAt(row, 0)) {
			setBackground(new Color(235, 209, 252));
		}
		return this;
	}
}
