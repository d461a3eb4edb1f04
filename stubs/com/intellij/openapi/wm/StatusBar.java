// Stands in for IntelliJ IDEA: the status line of the host's window.
package com.intellij.openapi.wm;

import javax.swing.JLabel;

public class StatusBar extends JLabel {
    public void setInfo(String text) {
        setText(text);
    }
}
