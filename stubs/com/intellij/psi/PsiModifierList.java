// Stands in for IntelliJ IDEA: the modifiers of a member.
package com.intellij.psi;

import java.lang.reflect.Modifier;
import java.util.Arrays;

public class PsiModifierList {
    private int modifiers;

    public PsiModifierList(int _modifiers) {
        modifiers = _modifiers;
    }

    /**
     * Whether the modifiers hold one by its keyword, such as "public" or "static".
     */
    public boolean hasModifierProperty(String name) {
        return Arrays.asList(Modifier.toString(modifiers).split(" ")).contains(name);
    }
}
