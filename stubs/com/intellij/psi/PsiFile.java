// Stands in for IntelliJ IDEA: a source file.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public class PsiFile {
    private VirtualFile virtualFile;

    public PsiFile(VirtualFile _virtualFile) {
        virtualFile = _virtualFile;
    }

    public VirtualFile getVirtualFile() {
        return virtualFile;
    }
}
