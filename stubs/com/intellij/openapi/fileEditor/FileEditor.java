// Stands in for IntelliJ IDEA: an editor whose component the host shows in a tab.
package com.intellij.openapi.fileEditor;

import javax.swing.JComponent;

public interface FileEditor {
    JComponent getComponent();
}
