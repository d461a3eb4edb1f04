/*
 * A scroll pane that shows a two-column table of selectable items, a checkbox column and a text
 * column, backed by a SelectionTableModel, with a right-click popup that ticks or unticks every
 * row at once. The constructor adds the table to the viewport and builds the popup, then creates
 * the model and its columns. setData copies the given vector into the model and refreshes the
 * table, and getData returns the model's vector. The popup items call back into actionPerformed,
 * which changes each SelectionItem in place and fires one data change so the table repaints.
 */
package idea.jartool;

import idea.tableutils.SelectionCellRenderer;
import idea.tableutils.SelectionCheckCellRenderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class SelectionScrollPane extends JScrollPane implements ActionListener{
    /**
     * Created along with the field, before the constructor body runs, so jbInit can put it into
     * the viewport.
     */
    JTable table = new JTable();
    /**
     * Null until setupGUI runs; setData, getData and actionPerformed all go through it.
     */
    private SelectionTableModel m_tableModel;
    /**
     * Title of the text column, handed to the model when setupGUI creates it.
     */
    String name;
    public SelectionScrollPane(String name) {
        this.name = name;
        try {
            // jbInit must run first because it puts the table into the viewport; setupGUI then
            // gives that same table its model and columns.
            jbInit();
            setupGUI();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Declared below the constructor, but like every field initialiser these run before the
     * constructor body, so jbInit finds them built.
     */
    JPopupMenu popupSelect = new JPopupMenu();
    JMenuItem selectAll = new JMenuItem();
    JMenuItem deSelectAll = new JMenuItem();
    private void jbInit() throws Exception {

        this.getViewport().add(table, null);

        selectAll.setText("Select All");
        // Both menu items report to this pane's actionPerformed, which tells them apart by event
        // source.
        selectAll.addActionListener(this);
        deSelectAll.setText("De-Select All");
        deSelectAll.addActionListener(this);

        popupSelect.add(selectAll);
        popupSelect.add(deSelectAll);

    }


    void setupGUI() {

        JCheckBox editorCheckBox = new JCheckBox();

        m_tableModel = new SelectionTableModel(name);
        // Columns are added by hand below, so setModel must not build default ones; otherwise each
        // model column would appear twice.
        table.setAutoCreateColumnsFromModel( false );
        table.setModel( m_tableModel );

        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION );
        // With auto-resize off, each column keeps the width from the model's ColumnData (40 and
        // 780 for this model), and the pane scrolls sideways instead of squeezing them.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);


        // Column 0 gets a checkbox renderer and editor, and every other column gets a text
        // renderer and no editor. This matches the model, which lets only column 0 be edited.
        for (int k = 0; k < m_tableModel.getColumnCount(); k++) {
            TableColumn column = null;
            if(k ==0) {
                SelectionCheckCellRenderer chkRenderer = new SelectionCheckCellRenderer();
                chkRenderer.setHorizontalAlignment(
                        m_tableModel.getColumn(k).getAlignment());
                editorCheckBox.setHorizontalAlignment(
                        m_tableModel.getColumn(k).getAlignment());
                // A checkbox-based DefaultCellEditor hands a Boolean to the model's setValueAt
                // when an edit ends.
                DefaultCellEditor editor = new DefaultCellEditor(editorCheckBox);
                // The model index is k, so view column k reads model column k, with width and
                // alignment taken from that model column.
                column = new TableColumn(k, m_tableModel.getColumn(k).getWidth(),
                chkRenderer, editor );
            }
            else {
                SelectionCellRenderer textRenderer = new SelectionCellRenderer();

                textRenderer.setHorizontalAlignment( m_tableModel.getColumn(k).
                        getAlignment());
                column = new TableColumn(k,
                                         m_tableModel.getColumn(k).getWidth(),
                                         textRenderer, null );
            }
            table.addColumn( column );
        }

        // The popup opens on a press or release that is a popup trigger and comes from the pane or
        // the table itself, so the same listener can be attached to both.
        MouseListener mouseListener = new MouseAdapter() {
            // some systems, X11 among them, report the popup trigger on press
            public void mousePressed(MouseEvent e) {
                mouseReleased(e);
            }

            public void mouseReleased(MouseEvent e) {
	       if (e.isPopupTrigger() && (e.getSource() == SelectionScrollPane.this || e.getSource() == SelectionScrollPane.this.table)) {

                    popupSelect.show((Component)e.getSource(), e.getX(), e.getY());
                }
            }
        };
        addMouseListener(mouseListener);
        table.addMouseListener(mouseListener);
    }

    /**
     * Only the vector is copied, so later changes to the caller's vector do not change the rows.
     * The items themselves are shared, and each must be a SelectionItem because the model casts
     * rows to that type.
     */
    public void setData(Vector data) {
        m_tableModel.setData(new Vector<Object>(data));
        m_tableModel.fireTableDataChanged();
    }
     /**
      * The items' selected flags reflect checkbox edits and popup actions, since both change the
      * items in place.
      */
     public Vector getData() {
        return m_tableModel.getData();
    }

    /**
     * Each branch sets the flag on every row, then fires a single data change for the whole table;
     * events from any other source are ignored.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getSource() == selectAll) {
            for (int i = 0; i < m_tableModel.getData().size(); i++) {
                ((SelectionItem)m_tableModel.getData().elementAt(i)).setSelected(true);
            }
            m_tableModel.fireTableDataChanged();
        }
        else if(e.getSource() == deSelectAll) {
            for (int i = 0; i < m_tableModel.getData().size(); i++) {
                ((SelectionItem)m_tableModel.getData().elementAt(i)).setSelected(false);
            }
            m_tableModel.fireTableDataChanged();
        }
    }
}
