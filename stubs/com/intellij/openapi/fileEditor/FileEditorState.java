// Stands in for IntelliJ IDEA: the saved state of an editor.
package com.intellij.openapi.fileEditor;

public interface FileEditorState {
    boolean canBeMergedWith(FileEditorState otherState, FileEditorStateLevel level);
}
