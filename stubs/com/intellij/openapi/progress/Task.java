// Stands in for IntelliJ IDEA: work that the progress manager runs.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

public abstract class Task {
    String title;

    public abstract void run(ProgressIndicator indicator);

    public static abstract class Backgroundable extends Task {
        public Backgroundable(Project project, String _title, boolean canBeCancelled) {
            // canBeCancelled is ignored.
            title = _title;
        }
    }
}
