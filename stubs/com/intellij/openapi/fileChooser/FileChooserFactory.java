// Stands in for IntelliJ IDEA: makes Swing file choosers. The instance is a service, which a
// test may replace.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.WindowManager;

import java.io.File;

import javax.swing.JFileChooser;

public class FileChooserFactory {
    protected static FileChooserFactory ourInstance = new FileChooserFactory();

    public static FileChooserFactory getInstance() {
        return ourInstance;
    }

    public FileChooserDialog createFileChooser(final FileChooserDescriptor descriptor, Project project) {
        return new FileChooserDialog() {
            public VirtualFile[] choose(VirtualFile toSelect, Project project) {
                // The toSelect argument is ignored and the chooser opens on the project folder,
                // whereas IntelliJ's chooser preselects the given file.
                JFileChooser chooser = new JFileChooser(project.getBaseDir().getPresentableUrl());
                chooser.setFileSelectionMode(!descriptor.chooseFolders ? JFileChooser.FILES_ONLY
                        : descriptor.chooseFiles ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY);
                chooser.setMultiSelectionEnabled(descriptor.chooseMultiple);
                if (chooser.showOpenDialog(WindowManager.getInstance().suggestParentWindow(project)) != JFileChooser.APPROVE_OPTION)
                    return new VirtualFile[0];
                File[] files = descriptor.chooseMultiple ? chooser.getSelectedFiles() : new File[]{chooser.getSelectedFile()};
                VirtualFile[] chosen = new VirtualFile[files.length];
                for (int i = 0; i < files.length; i++) {
                    chosen[i] = new VirtualFile(files[i]);
                }
                return chosen;
            }
        };
    }
}
