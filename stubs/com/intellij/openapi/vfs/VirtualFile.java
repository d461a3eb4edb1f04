// Stands in for IntelliJ IDEA: a local file or folder.
package com.intellij.openapi.vfs;

import java.io.File;
import java.util.Arrays;

public class VirtualFile {
    private File file;

    public VirtualFile(File _file) {
        file = _file.getAbsoluteFile();
    }

    /**
     * The path with '/' separators.
     */
    public String getPath() {
        return file.getPath().replace(File.separatorChar, '/');
    }

    /**
     * The path as the system writes it.
     */
    public String getPresentableUrl() {
        return file.getPath();
    }

    /**
     * What follows the name's last dot, null when there is none.
     */
    public String getExtension() {
        int dot = file.getName().lastIndexOf('.');
        return dot < 0 ? null : file.getName().substring(dot + 1);
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    /**
     * The folder's files and folders sorted by name; none for a file.
     */
    public VirtualFile[] getChildren() {
        File[] files = file.listFiles();
        if (files == null)
            return new VirtualFile[0];
        Arrays.sort(files);
        VirtualFile[] children = new VirtualFile[files.length];
        for (int i = 0; i < files.length; i++) {
            children[i] = new VirtualFile(files[i]);
        }
        return children;
    }
}
