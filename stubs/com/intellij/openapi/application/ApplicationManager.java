// Stands in for IntelliJ IDEA: holds the application, made on first use.
package com.intellij.openapi.application;

public class ApplicationManager {
    private static Application application;

    public static synchronized Application getApplication() {
        if (application == null) {
            try {
                application = new Application();
            } catch (Exception e) {
                throw new IllegalStateException("META-INF/plugin.xml cannot be loaded", e);
            }
        }
        return application;
    }
}
