/*
 * Dialog that shows a SelectionScrollPane above OK and Cancel buttons, built once in the
 * constructor and used as the dialog's center panel. A caller passes items in with setData, shows
 * the dialog, then reads isCancelled and getData. Both buttons close the dialog through
 * actionPerformed, and only OK leaves the flag false.
 */
package idea.jartool;

import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class SelectionDialog extends DialogWrapper implements ActionListener {
    JPanel panel1 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    SelectionScrollPane scroll;
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    private boolean cancelled;

    /**
     * Builds the layout, then registers the button listeners, then packs to the preferred sizes. A
     * failure while building is printed and leaves a partly built dialog.
     */
    protected SelectionDialog(boolean canBeParent) {
        super(canBeParent);
        scroll = new SelectionScrollPane("");
        try {
            jbInit();
            setupGUI();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    protected JComponent createCenterPanel() {
        return panel1;
    }

    private void jbInit() throws Exception {
        panel1.setLayout(gridBagLayout1);

        // Setting the minimum, maximum and preferred size to 80 by 21 keeps both buttons at that
        // size whatever the layout offers.
        okButton.setMaximumSize(new Dimension(80, 21));
        okButton.setMinimumSize(new Dimension(80, 21));
        okButton.setPreferredSize(new Dimension(80, 21));
        okButton.setText("OK");
        cancelButton.setMaximumSize(new Dimension(80, 21));
        cancelButton.setMinimumSize(new Dimension(80, 21));
        cancelButton.setPreferredSize(new Dimension(80, 21));
        cancelButton.setText("Cancel");
        getContentPane().add(panel1);
        // The scroll pane spans both columns with weight 1.0 both ways, so it takes all spare
        // space. The buttons sit in row 1 with no fill, OK anchored east and Cancel west, so they
        // meet in the middle.
        panel1.add(scroll, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
        panel1.add(okButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 12, 6), 0, 0));
        panel1.add(cancelButton, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 12, 6), 0, 0));
    }

    void setupGUI() {
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    /**
     * Sets the flag until OK is pressed, so that a reused dialog reports only its latest close.
     */
    public void setData(Vector data) {
        cancelled = true;
        scroll.setData(data);
    }

    public Vector getData() {
        return scroll.getData();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton || e.getSource() == cancelButton) {
            // Only these two buttons set the flag. A dialog closed any other way keeps the true
            // set by setData, so it counts as cancelled.
            cancelled = e.getSource() == cancelButton;
            dispose();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

}
