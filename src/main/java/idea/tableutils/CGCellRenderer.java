package idea.tableutils;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Text cell renderer of the plain tables.
 */
public class CGCellRenderer extends DefaultTableCellRenderer {
}
