// Stands in for IntelliJ IDEA: the host's window and its status line.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

import java.awt.Window;

import javax.swing.SwingUtilities;

public class WindowManager {
    private static final WindowManager instance = new WindowManager();
    private StatusBar statusBar = new StatusBar();

    public static WindowManager getInstance() {
        return instance;
    }

    /**
     * The window that shows the status line, null when none does.
     */
    public Window suggestParentWindow(Project project) {
        // The project argument is ignored.
        return SwingUtilities.getWindowAncestor(statusBar);
    }

    public StatusBar getStatusBar(Project project) {
        return statusBar;
    }
}
