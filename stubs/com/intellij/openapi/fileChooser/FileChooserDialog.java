// Stands in for IntelliJ IDEA: a file chooser.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface FileChooserDialog {
    /**
     * The files chosen, none when cancelled.
     */
    VirtualFile[] choose(VirtualFile toSelect, Project project);
}
