/*
 * Table model over Manifest.Attribute rows with a Name and a Value column, both editable. Rows
 * named exactly Main-Class or Manifest-Version are tied to the JarProject given through
 * setJarProject. Their value cell shows the project's mainClass or version, and an edit to it is
 * written to both the row and the project. setJarProject therefore has to be called before such
 * rows are shown or edited.
 */
package idea.jartool;

import idea.tableutils.AbstractTableModelImpl;
import idea.tableutils.ColumnData;

import javax.swing.JLabel;
import javax.swing.event.TableModelEvent;

import org.apache.tools.ant.taskdefs.Manifest;

public class ManifestTableModel extends AbstractTableModelImpl {
    public ColumnData[] columns = new ColumnData[2];
    private JarProject jarProject;

    public ManifestTableModel() {
        columns[0] = new ColumnData("Name", 200, JLabel.LEFT);
        columns[1] = new ColumnData("Value", 400, JLabel.LEFT);
    }

    public void setJarProject(JarProject jarProject) {
        this.jarProject = jarProject;
    }

    public int getRowCount() {
        return (data == null ? 0 : data.size());
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName(int column) {
        return columns[column].getTitle();
    }

    public ColumnData getColumn(int column) {
        return columns[column];
    }

    public boolean isCellEditable(int nRow, int nCol) {
        return true;
    }

    public Object getValueAtRow(Object rowObj, int nCol) {
        if (nCol == 0) {
            return ((Manifest.Attribute) rowObj).getName();
        } else if (nCol == 1) {
            Manifest.Attribute attr = (Manifest.Attribute) rowObj;
            if (attr.getName().equals("Main-Class"))
                return jarProject.getMainClass();
            else if (attr.getName().equals("Manifest-Version"))
                return jarProject.getVersion();
            else
                return attr.getValue();
        }
        return "";
    }

    public void setValueAt(Object value, int nRow, int nCol) {
        // A null row object ends the edit with no change.
        Manifest.Attribute attr = (Manifest.Attribute) getRowObject(nRow);
        if (attr == null)
            return;

        // Editing the name column renames the row. A row renamed to one of the two fixed keys then
        // shows the project's value instead of its own.
        if (nCol == 0) {
            attr.setName(value.toString());
        } else if (nCol == 1) {
            attr.setValue(value.toString());
            if (attr.getName().equals("Manifest-Version")) {
                jarProject.setVersion(value.toString());
                // Only edits to the two tied values fire a table-wide change here; other edits
                // fire no event from this method.
                fireTableChanged(new TableModelEvent(this));
            } else if (attr.getName().equals("Main-Class")) {
                jarProject.setMainClass(value.toString());
                fireTableChanged(new TableModelEvent(this));
            }
        }
    }

    public void removeAll() {
        data.removeAllElements();
    }

    public void insert() {
    }

    /**
     * Out-of-range rows return false and leave data unchanged.
     */
    public boolean delete(int row) {
        if (row < 0 || row >= data.size())
            return false;
        data.removeElementAt(row);
        return true;
    }
}
