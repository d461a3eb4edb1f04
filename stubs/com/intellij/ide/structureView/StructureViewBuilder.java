// Stands in for IntelliJ IDEA: only named by the plug-in.
package com.intellij.ide.structureView;

/**
 * Empty here; IntelliJ's interface declares methods.
 */
public interface StructureViewBuilder {
}
