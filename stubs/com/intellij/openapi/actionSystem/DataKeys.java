// Stands in for IntelliJ IDEA: the data an action is given.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class DataKeys {
    public static final DataKey<VirtualFile[]> VIRTUAL_FILE_ARRAY = new DataKey<VirtualFile[]>();
    public static final DataKey<Project> PROJECT = new DataKey<Project>();
}
