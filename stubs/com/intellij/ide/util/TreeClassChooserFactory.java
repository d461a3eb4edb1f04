// Stands in for IntelliJ IDEA: makes class choosers listing a scope's classes. The instance is a
// service, which a test may replace.
package com.intellij.ide.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TreeClassChooserFactory {
    protected static TreeClassChooserFactory ourInstance = new TreeClassChooserFactory();

    public static TreeClassChooserFactory getInstance(Project project) {
        // The project argument is ignored and one shared instance is returned, whereas IntelliJ
        // looks the factory up as a service of the given project.
        return ourInstance;
    }

    public TreeClassChooser createWithInnerClassesScopeChooser(String title, GlobalSearchScope scope,
                                                               TreeClassChooser.ClassFilter classFilter, PsiClass initialClass) {
        // The initial class is ignored, so the chooser opens with nothing selected, and it is a
        // flat list rather than IntelliJ's tree.
        return new ClassChooserDialog(title, scope, classFilter);
    }

    /**
     * Lists the scope's classes that the filter accepts; OK takes the one selected.
     */
    static class ClassChooserDialog extends DialogWrapper implements TreeClassChooser, ActionListener {
        Vector<PsiClass> classes = new Vector<PsiClass>();
        JList<String> list;
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        PsiClass selectedClass;

        ClassChooserDialog(String title, GlobalSearchScope scope, TreeClassChooser.ClassFilter classFilter) {
            super(true);
            Vector<String> names = new Vector<String>();
            try {
                for (String name : scope.getClassNames()) {
                    PsiClass psiClass = JavaPsiFacade.getInstance(null).findClass(name, scope);
                    try {
                        if (psiClass != null && classFilter.isAccepted(psiClass)) {
                            classes.addElement(psiClass);
                            names.addElement(name);
                        }
                    } catch (LinkageError e) {
                        // a class whose methods name classes the scope lacks is not listed
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            list = new JList<String>(names);
            JPanel buttons = new JPanel(new FlowLayout());
            buttons.add(okButton);
            buttons.add(cancelButton);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            setTitle(title);
            setSize(400, 300);
        }

        public void showDialog() {
            show();
        }

        public PsiClass getSelectedClass() {
            return selectedClass;
        }

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == okButton && list.getSelectedIndex() >= 0)
                selectedClass = classes.elementAt(list.getSelectedIndex());
            dispose();
        }
    }
}
