// Stands in for IntelliJ IDEA: a modal dialog over the host's window.
package com.intellij.openapi.ui;

import com.intellij.openapi.wm.WindowManager;

import java.awt.Container;
import java.awt.Dialog;

import javax.swing.JDialog;

public class DialogWrapper {
    private JDialog dialog;

    public DialogWrapper(boolean canBeParent) {
        // The canBeParent argument is ignored, whereas IntelliJ uses it to decide whether this
        // dialog may parent other dialogs.
        dialog = new JDialog(WindowManager.getInstance().suggestParentWindow(null), Dialog.ModalityType.APPLICATION_MODAL);
    }

    public Container getContentPane() {
        return dialog.getContentPane();
    }

    public void pack() {
        dialog.pack();
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setSize(int width, int height) {
        dialog.setSize(width, height);
    }

    /**
     * Returns when the dialog is closed.
     */
    public void show() {
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }
}
