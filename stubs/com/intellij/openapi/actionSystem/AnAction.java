// Stands in for IntelliJ IDEA: an action that plugin.xml registers.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
    public abstract void actionPerformed(AnActionEvent event);
}
