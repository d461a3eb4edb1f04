// Stands in for IntelliJ IDEA: the application, which loads the plug-in through the
// META-INF/plugin.xml on the class path as the IDE does.
package com.intellij.openapi.application;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.util.Computable;

import java.util.Hashtable;
import java.util.Vector;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class Application {
    private Vector<ApplicationComponent> components = new Vector<ApplicationComponent>();
    private Vector<String> projectComponents = new Vector<String>();
    private Hashtable<String, AnAction> actions = new Hashtable<String, AnAction>();

    /**
     * Creates each application component and action that plugin.xml names, and initialises the
     * components.
     */
    Application() throws Exception {
        Element root = new SAXBuilder().build(Application.class.getResource("/META-INF/plugin.xml")).getRootElement();
        for (String className : classNames(root.getChild("application-components"))) {
            components.addElement((ApplicationComponent) newInstance(className));
        }
        projectComponents.addAll(classNames(root.getChild("project-components")));
        if (root.getChild("actions") != null) {
            for (Object action : root.getChild("actions").getChildren("action")) {
                Element element = (Element) action;
                actions.put(element.getAttributeValue("text"), (AnAction) newInstance(element.getAttributeValue("class")));
            }
        }
        for (ApplicationComponent component : components) {
            component.initComponent();
        }
    }

    private static Vector<String> classNames(Element group) {
        Vector<String> names = new Vector<String>();
        if (group != null) {
            for (Object component : group.getChildren("component")) {
                names.addElement(((Element) component).getChildTextTrim("implementation-class"));
            }
        }
        return names;
    }

    private static Object newInstance(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /**
     * The application component that is an instance of the class, null when none is.
     */
    public <T> T getComponent(Class<T> componentClass) {
        for (ApplicationComponent component : components) {
            if (componentClass.isInstance(component))
                return componentClass.cast(component);
        }
        return null;
    }

    public Vector<ApplicationComponent> getComponents() {
        return components;
    }

    /**
     * Class names of the project components, which each opened project creates.
     */
    public Vector<String> getProjectComponents() {
        return projectComponents;
    }

    /**
     * The actions by their text.
     */
    public Hashtable<String, AnAction> getActions() {
        return actions;
    }

    public void runWriteAction(Runnable action) {
        // Runs at once on the calling thread with no lock, unlike IntelliJ, which holds the write
        // lock throughout.
        action.run();
    }

    public <T> T runReadAction(Computable<T> computation) {
        // No read lock is taken here, unlike IntelliJ.
        return computation.compute();
    }
}
