/*
 * Registers a project component under the name Jar Tool; every lifecycle callback does nothing.
 */
package idea.jartool;

import com.intellij.openapi.components.ProjectComponent;

/**
 * Intentionally empty.
 */
public class JarProjectComponent implements ProjectComponent {
    @Override
    public void projectOpened() {
    }

    @Override
    public void projectClosed() {
    }

    @Override
    public String getComponentName() {
        return "Jar Tool";
    }

    @Override
    public void initComponent() {
    }

    @Override
    public void disposeComponent() {
    }
}
