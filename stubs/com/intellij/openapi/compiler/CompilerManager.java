// Stands in for IntelliJ IDEA: compiles a module with the JDK's compiler.
package com.intellij.openapi.compiler;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

public class CompilerManager {
    private Project project;

    private CompilerManager(Project _project) {
        project = _project;
    }

    /**
     * A new manager is made on each call, whereas IntelliJ returns the project's single service
     * instance.
     */
    public static CompilerManager getInstance(Project project) {
        return new CompilerManager(project);
    }

    /**
     * Compiles the module's src/ into classes/, the module's class roots on the class path, and
     * then tells the notification the compiler's counts of errors and warnings.
     */
    public void compile(Module module, CompileStatusNotification notification, boolean autosaveDocuments) {
        File dir = new File(project.getBaseDir().getPresentableUrl());
        Vector<File> sources = new Vector<File>();
        addSources(new File(dir, "src"), sources);
        int errors = 0;
        int warnings = 0;
        if (!sources.isEmpty()) {
            File classes = new File(dir, "classes");
            classes.mkdirs();
            String classPath = classes.getPath();
            for (VirtualFile root : ModuleRootManager.getInstance(module).getFiles(OrderRootType.COMPILATION_CLASSES)) {
                classPath += File.pathSeparator + root.getPresentableUrl();
            }
            JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
            DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
            StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, null, null);
            compiler.getTask(null, fileManager, diagnostics, Arrays.asList("-d", classes.getPath(), "-cp", classPath),
                    null, fileManager.getJavaFileObjectsFromFiles(sources)).call();
            for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
                System.err.println(diagnostic);
                if (diagnostic.getKind() == Diagnostic.Kind.ERROR)
                    errors++;
                else if (diagnostic.getKind() == Diagnostic.Kind.WARNING || diagnostic.getKind() == Diagnostic.Kind.MANDATORY_WARNING)
                    warnings++;
            }
        }
        // The notification always gets aborted false and a null compile context, and it runs
        // before compile returns, whereas IntelliJ compiles asynchronously and passes a real
        // context.
        notification.finished(false, errors, warnings, null);
    }

    private static void addSources(File dir, Vector<File> sources) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory())
                addSources(file, sources);
            else if (file.getName().endsWith(".java"))
                sources.addElement(file);
        }
    }
}
