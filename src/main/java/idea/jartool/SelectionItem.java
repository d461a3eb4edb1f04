package idea.jartool;

/**
 * One row of a selection table: a check mark and the value it stands for. Rows sort by value.
 */
public class SelectionItem implements Comparable<SelectionItem> {
    private boolean selected;
    private String value;

    public SelectionItem(boolean _selected, String _value) {
        selected = _selected;
        value = _value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getValue() {
        return value;
    }

    /**
     * Orders by value alone, in case-sensitive String order; the check mark plays no part, and a
     * null value on either side throws.
     */
    public int compareTo(SelectionItem item) {
        return value.compareTo(item.getValue());
    }
}
