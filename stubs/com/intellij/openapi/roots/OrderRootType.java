// Stands in for IntelliJ IDEA: the kinds of a module's roots.
package com.intellij.openapi.roots;

public enum OrderRootType {
    COMPILATION_CLASSES, CLASSES_AND_OUTPUT, SOURCES
}
