// Stands in for IntelliJ IDEA: only named by the plug-in.
package com.intellij.openapi.compiler;

public interface CompileContext {
}
