// Stands in for IntelliJ IDEA: a component each opened project creates from plugin.xml.
package com.intellij.openapi.components;

public interface ProjectComponent {
    String getComponentName();

    void initComponent();

    void disposeComponent();

    void projectOpened();

    void projectClosed();
}
