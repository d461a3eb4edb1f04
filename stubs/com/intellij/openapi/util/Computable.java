// Stands in for IntelliJ IDEA: a computation run by the application.
package com.intellij.openapi.util;

public interface Computable<T> {
    T compute();
}
