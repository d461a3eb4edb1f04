// Stands in for IntelliJ IDEA: the event of an action, with the project and the files chosen.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Hashtable;

public class AnActionEvent {
    private Hashtable<DataKey<?>, Object> data = new Hashtable<DataKey<?>, Object>();

    public AnActionEvent(Project _project, VirtualFile[] _files) {
        data.put(DataKeys.PROJECT, _project);
        data.put(DataKeys.VIRTUAL_FILE_ARRAY, _files);
    }

    public <T> T getData(DataKey<T> key) {
        return (T) data.get(key);
    }
}
