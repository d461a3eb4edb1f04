// Stands in for IntelliJ IDEA: a project has one module, named like the project.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

public class ModuleManager {
    private Project project;

    private ModuleManager(Project _project) {
        project = _project;
    }

    public static ModuleManager getInstance(Project project) {
        return new ModuleManager(project);
    }

    /**
     * The module for the project's own name, null for another.
     */
    public Module findModuleByName(String name) {
        return project.getName().equals(name) ? new Module(project) : null;
    }
}
