// Stands in for IntelliJ IDEA: a method, read by reflection.
package com.intellij.psi;

import java.lang.reflect.Method;

public class PsiMethod {
    private Method method;

    public PsiMethod(Method _method) {
        method = _method;
    }

    public String getName() {
        return method.getName();
    }

    public PsiType getReturnType() {
        return new PsiType(method.getReturnType());
    }

    public PsiModifierList getModifierList() {
        return new PsiModifierList(method.getModifiers());
    }
}
