// Stands in for IntelliJ IDEA: the progress of a task, shown on the status line.
package com.intellij.openapi.progress;

import com.intellij.openapi.wm.WindowManager;

public class ProgressIndicator {
    /**
     * The status line has no progress bar, so there is nothing to switch.
     */
    public void setIndeterminate(boolean indeterminate) {
    }

    public void setText(String text) {
        WindowManager.getInstance().getStatusBar(null).setInfo(text);
    }

    public void setText2(String text) {
        // Overwrites setText's text here.
        WindowManager.getInstance().getStatusBar(null).setInfo(text);
    }
}
