// Stands in for IntelliJ IDEA: runs tasks.
package com.intellij.openapi.progress;

import com.intellij.openapi.diagnostic.Logger;

public class ProgressManager {
    private static final ProgressManager instance = new ProgressManager();
    private static final Logger LOG = Logger.getInstance("#com.intellij.openapi.progress.ProgressManager");

    public static ProgressManager getInstance() {
        return instance;
    }

    /**
     * Runs the task at once on the calling thread, its title on the status line. What it throws
     * is logged, as the IDE logs a failed task.
     */
    public void run(Task task) {
        ProgressIndicator indicator = new ProgressIndicator();
        indicator.setText(task.title);
        try {
            task.run(indicator);
        } catch (RuntimeException e) {
            LOG.error("Task " + task.title + " failed", e);
        }
    }
}
