// Stands in for IntelliJ IDEA: a component the application creates from plugin.xml.
package com.intellij.openapi.components;

public interface ApplicationComponent {
    String getComponentName();

    void initComponent();

    void disposeComponent();
}
