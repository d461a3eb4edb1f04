// Stands in for IntelliJ IDEA: the key of a datum an action is given.
package com.intellij.openapi.actionSystem;

public class DataKey<T> {
}
