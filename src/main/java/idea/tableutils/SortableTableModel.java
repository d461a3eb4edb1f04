/*
 * Contract for reordering a model's rows by one column, ascending when true.
 */
package idea.tableutils;

public interface SortableTableModel {
	public void sortByColumn(int column, boolean ascent);

}
