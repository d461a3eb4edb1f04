// Stands in for IntelliJ IDEA: the roots of a module, read from its project folder.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

public class ModuleRootManager {
    private File dir;

    private ModuleRootManager(Module module) {
        dir = new File(module.getProject().getBaseDir().getPresentableUrl());
    }

    public static ModuleRootManager getInstance(Module module) {
        return new ModuleRootManager(module);
    }

    /**
     * Class roots are classes/ and each lib/*.jar; source roots are src/ and each lib/*.zip.
     * A folder that does not exist is no root.
     */
    public VirtualFile[] getFiles(OrderRootType type) {
        boolean sources = type == OrderRootType.SOURCES;
        Vector<VirtualFile> roots = new Vector<VirtualFile>();
        File folder = new File(dir, sources ? "src" : "classes");
        if (folder.isDirectory())
            roots.addElement(new VirtualFile(folder));
        File[] libs = new File(dir, "lib").listFiles();
        if (libs != null) {
            Arrays.sort(libs);
            for (File lib : libs) {
                if (lib.getName().endsWith(sources ? ".zip" : ".jar"))
                    roots.addElement(new VirtualFile(lib));
            }
        }
        return roots.toArray(new VirtualFile[roots.size()]);
    }
}
