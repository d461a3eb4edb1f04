// Stands in for IntelliJ IDEA: the classes of a module and its libraries, read from their class
// roots.
package com.intellij.psi.search;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarFile;

public class GlobalSearchScope {
    private Module module;
    private VirtualFile[] roots;
    private ClassLoader classLoader;

    private GlobalSearchScope(Module _module) {
        module = _module;
        // The scope is only the module's compiled class roots, read once here, whereas IntelliJ's
        // module-with-dependencies scope also covers the module's source files and the modules it
        // depends on.
        roots = ModuleRootManager.getInstance(module).getFiles(OrderRootType.COMPILATION_CLASSES);
    }

    public static GlobalSearchScope moduleWithDependenciesScope(Module module) {
        return new GlobalSearchScope(module);
    }

    public Module getModule() {
        return module;
    }

    public ClassLoader getClassLoader() throws Exception {
        if (classLoader == null) {
            URL[] urls = new URL[roots.length];
            for (int i = 0; i < roots.length; i++) {
                urls[i] = new File(roots[i].getPresentableUrl()).toURI().toURL();
            }
            classLoader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
        }
        return classLoader;
    }

    /**
     * Qualified names of the classes in the scope's folders and jars, inner classes included.
     */
    public Vector<String> getClassNames() throws Exception {
        Vector<String> names = new Vector<String>();
        for (VirtualFile root : roots) {
            if (root.isDirectory()) {
                addClassNames(root, "", names);
            } else {
                JarFile jar = new JarFile(root.getPresentableUrl());
                for (Enumeration<?> entries = jar.entries(); entries.hasMoreElements(); ) {
                    String entry = entries.nextElement().toString();
                    if (entry.endsWith(".class"))
                        names.addElement(entry.substring(0, entry.length() - ".class".length()).replace('/', '.'));
                }
                jar.close();
            }
        }
        return names;
    }

    private static void addClassNames(VirtualFile dir, String packagePrefix, Vector<String> names) {
        for (VirtualFile file : dir.getChildren()) {
            String name = new File(file.getPresentableUrl()).getName();
            if (file.isDirectory())
                addClassNames(file, packagePrefix + name + ".", names);
            else if (name.endsWith(".class"))
                names.addElement(packagePrefix + name.substring(0, name.length() - ".class".length()));
        }
    }
}
