// Stands in for IntelliJ IDEA: a type, shown by its simple name.
package com.intellij.psi;

public class PsiType {
    private Class<?> type;

    public PsiType(Class<?> _type) {
        type = _type;
    }

    public String getPresentableText() {
        // Generic arguments are lost.
        return type.getSimpleName();
    }
}
