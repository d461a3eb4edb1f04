// Stands in for IntelliJ IDEA: whether a provider's editor hides the default one.
package com.intellij.openapi.fileEditor;

public enum FileEditorPolicy {
    HIDE_DEFAULT_EDITOR
}
