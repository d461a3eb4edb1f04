package idea.tableutils;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer drawn as a button. The column last clicked shows its sort direction; one
 * instance serves several tables, so that column is kept for each header.
 */
public class SortButtonRenderer extends JButton implements TableCellRenderer {
	private Hashtable<JTableHeader, Integer> sortColumns = new Hashtable<JTableHeader, Integer>();
	private Hashtable<JTableHeader, Boolean> ascending = new Hashtable<JTableHeader, Boolean>();

	/**
	 * Makes column, a model index, the sorted column of header: ascending when it is a new
	 * column, otherwise the reverse of its last direction. Returns the new direction.
	 */
	public boolean toggle(JTableHeader header, int column) {
		// First click on a column: get gives null, so ascending. Clicking the same column again
		// gives false, then true again. ascending.get runs only when the column matches, so it is
		// never null here.
		boolean ascent = !(Integer.valueOf(column).equals(sortColumns.get(header)) && ascending.get(header));
		sortColumns.put(header, column);
		ascending.put(header, ascent);
		return ascent;
	}

	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// The icon is cleared first because this single button draws every header cell.
		setText(value == null ? "" : value.toString());
		setIcon(null);
		Integer sorted = sortColumns.get(table.getTableHeader());
		// Compares a model index with a model index, so the icon follows its column when columns
		// are reordered.
		if (sorted != null && sorted == table.convertColumnIndexToModel(column)) {
			setIcon(UIManager.getIcon(ascending.get(table.getTableHeader()) ? "Table.ascendingSortIcon" : "Table.descendingSortIcon"));
		}
		return this;
	}
}
