// Stands in for IntelliJ IDEA: only named by the plug-in.
package com.intellij.openapi.fileEditor;

public class FileEditorStateLevel {
}
