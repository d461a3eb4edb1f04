package idea.tableutils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * A click on a column's header sorts the table's SortableTableModel by that column, ascending
 * first and descending on the next click of the same column.
 */
public class SortableHeaderListner extends MouseAdapter {
	private JTableHeader header;
	private SortButtonRenderer renderer;

	public SortableHeaderListner(JTableHeader _header, SortButtonRenderer _renderer) {
		header = _header;
		renderer = _renderer;
	}

	public void mouseClicked(MouseEvent e) {
		JTable table = header.getTable();
		int column = header.columnAtPoint(e.getPoint());
		// -1 means the click fell outside every column.
		if (column < 0)
			return;
		// Sorting and the renderer work in model indices, which stay put when columns are moved.
		int modelColumn = table.convertColumnIndexToModel(column);
		((SortableTableModel) table.getModel()).sortByColumn(modelColumn, renderer.toggle(header, modelColumn));
		// Repainted so that the header's direction icon changes.
		header.repaint();
	}
}
