// Stands in for IntelliJ IDEA: settings that cannot be written.
package com.intellij.openapi.util;

public class WriteExternalException extends Exception {
}
