// Stands in for IntelliJ IDEA: a project, made from a project folder.
package com.intellij.openapi.project;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Vector;

public class Project {
    private File dir;
    private Vector<ProjectComponent> components = new Vector<ProjectComponent>();

    public Project(File _dir) {
        dir = _dir.getAbsoluteFile();
    }

    /**
     * The folder's name, which is also the name of the project's one module.
     */
    public String getName() {
        return dir.getName();
    }

    public VirtualFile getBaseDir() {
        return new VirtualFile(dir);
    }

    /**
     * Creates the project components that plugin.xml names and tells them the project is open.
     */
    public void open() throws Exception {
        for (String className : ApplicationManager.getApplication().getProjectComponents()) {
            ProjectComponent component = (ProjectComponent) Class.forName(className).getDeclaredConstructor().newInstance();
            component.initComponent();
            component.projectOpened();
            components.addElement(component);
        }
    }

    public void close() {
        for (ProjectComponent component : components) {
            component.projectClosed();
            component.disposeComponent();
        }
        components.clear();
    }
}
