// Stands in for IntelliJ IDEA: the key of a datum an action is given.
package com.intellij.openapi.actionSystem;

public class DataKey<T> {
    private String name;

    public DataKey(String _name) {
        name = _name;
    }

    public String toString() {
        return name;
    }
}
