// Stands in for IntelliJ IDEA: finds a class compiled in a scope's class roots.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

public class JavaPsiFacade {
    public static JavaPsiFacade getInstance(Project project) {
        return new JavaPsiFacade();
    }

    /**
     * The class, loaded without initialising it, or null when the scope has none of that name.
     */
    public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
        try {
            return new PsiClass(Class.forName(qualifiedName, false, scope.getClassLoader()), scope.getModule());
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
