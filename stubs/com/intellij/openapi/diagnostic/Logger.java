// Stands in for IntelliJ IDEA: the log, written to standard error with its category.
package com.intellij.openapi.diagnostic;

public class Logger {
    private String category;

    private Logger(String _category) {
        category = _category;
    }

    public static Logger getInstance(String category) {
        return new Logger(category);
    }

    public void info(String message) {
        System.err.println(category + " INFO: " + message);
    }

    public void info(String message, Throwable t) {
        info(message);
        t.printStackTrace();
    }

    public void error(String message, Throwable t) {
        System.err.println(category + " ERROR: " + message);
        t.printStackTrace();
    }
}
