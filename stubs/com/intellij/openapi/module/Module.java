// Stands in for IntelliJ IDEA: the project's one module.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

public class Module {
    private Project project;

    public Module(Project _project) {
        project = _project;
    }

    public Project getProject() {
        return project;
    }
}
