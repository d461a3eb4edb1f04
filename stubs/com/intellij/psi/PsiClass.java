// Stands in for IntelliJ IDEA: a class, read by reflection on its compiled form.
package com.intellij.psi;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.lang.reflect.Method;

public class PsiClass {
    private Class<?> type;
    private Module module;

    public PsiClass(Class<?> _type, Module _module) {
        type = _type;
        module = _module;
    }

    public String getQualifiedName() {
        return type.getName();
    }

    /**
     * The methods the class declares.
     */
    public PsiMethod[] getMethods() {
        // Reflection also lists synthetic and bridge methods, which IntelliJ's source view lacks.
        Method[] methods = type.getDeclaredMethods();
        PsiMethod[] psiMethods = new PsiMethod[methods.length];
        for (int i = 0; i < methods.length; i++) {
            psiMethods[i] = new PsiMethod(methods[i]);
        }
        return psiMethods;
    }

    /**
     * The .java file under the module's src/ that declares the class: the one of its outermost
     * class.
     */
    public PsiFile getContainingFile() {
        Class<?> outer = type;
        while (outer.getEnclosingClass() != null) {
            outer = outer.getEnclosingClass();
        }
        File src = new File(module.getProject().getBaseDir().getPresentableUrl(), "src");
        return new PsiFile(new VirtualFile(new File(src, outer.getName().replace('.', File.separatorChar) + ".java")));
    }
}
