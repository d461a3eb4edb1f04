package idea.tableutils;

/**
 * Title, preferred width and horizontal alignment of one table column.
 */
public class ColumnData {
	private String title;
	private int width;
	/**
	 * Stored as given, without a range check.
	 */
	private int alignment;

	public ColumnData(String _title, int _width, int _alignment) {
		title = _title;
		width = _width;
		alignment = _alignment;
	}

	public String getTitle() {
		return title;
	}

	public int getWidth() {
		return width;
	}

	public int getAlignment() {
		return alignment;
	}
}
