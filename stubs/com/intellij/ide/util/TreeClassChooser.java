// Stands in for IntelliJ IDEA: a dialog to choose a class.
package com.intellij.ide.util;

import com.intellij.psi.PsiClass;

public interface TreeClassChooser {
    void showDialog();

    /**
     * The class chosen, null when cancelled.
     */
    PsiClass getSelectedClass();

    interface ClassFilter {
        boolean isAccepted(PsiClass aClass);
    }
}
