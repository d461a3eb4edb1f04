// Stands in for IntelliJ IDEA: the start. It opens a project folder as the Project and shows it
// in a window: a tab for each *.jarprj in the folder, opened by the application component that
// is a FileEditorProvider and accepts it, a menu with plugin.xml's actions and a status line.
package com.intellij.host;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.WindowManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class HostWindow extends JFrame implements ActionListener {
    Project project;
    JTabbedPane tabbedPane = new JTabbedPane();
    JMenuItem newMenu = new JMenuItem("New Jar Project...");
    Vector<VirtualFile> files = new Vector<VirtualFile>();
    Vector<FileEditor> editors = new Vector<FileEditor>();
    Vector<FileEditorProvider> providers = new Vector<FileEditorProvider>();

    public static void main(String[] args) throws Exception {
        final Project project = new Project(new File(args.length > 0 ? args[0] : "."));
        project.open();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new HostWindow(project).setVisible(true);
            }
        });
    }

    HostWindow(Project _project) {
        super(_project.getName());
        project = _project;
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        fileMenu.add(newMenu);
        newMenu.addActionListener(this);
        menuBar.add(fileMenu);
        JMenu actionMenu = new JMenu("Actions");
        for (String text : ApplicationManager.getApplication().getActions().keySet()) {
            JMenuItem item = new JMenuItem(text);
            item.addActionListener(this);
            actionMenu.add(item);
        }
        menuBar.add(actionMenu);
        setJMenuBar(menuBar);
        getContentPane().add(tabbedPane, BorderLayout.CENTER);
        getContentPane().add(WindowManager.getInstance().getStatusBar(project), BorderLayout.SOUTH);
        File[] jarProjects = new File(project.getBaseDir().getPresentableUrl()).listFiles();
        Arrays.sort(jarProjects);
        for (File file : jarProjects) {
            if (file.getName().endsWith(".jarprj"))
                open(file);
        }
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        setSize(1000, 700);
    }

    void open(File file) {
        VirtualFile virtualFile = new VirtualFile(file);
        for (ApplicationComponent component : ApplicationManager.getApplication().getComponents()) {
            // Only the first provider that accepts the file gets a tab, where IntelliJ opens an
            // editor from each accepting provider.
            if (component instanceof FileEditorProvider && ((FileEditorProvider) component).accept(project, virtualFile)) {
                FileEditor editor = ((FileEditorProvider) component).createEditor(project, virtualFile);
                files.addElement(virtualFile);
                editors.addElement(editor);
                providers.addElement((FileEditorProvider) component);
                tabbedPane.addTab(file.getName(), editor.getComponent());
                tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);
                return;
            }
        }
    }

    /**
     * Each editor is disposed through its provider, then the project is closed.
     */
    void close() {
        for (int i = 0; i < editors.size(); i++) {
            try {
                providers.elementAt(i).disposeEditor(editors.elementAt(i));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        project.close();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == newMenu) {
            String name = JOptionPane.showInputDialog(this, "Jar project name");
            if (name != null && !name.trim().equals("")) {
                File file = new File(project.getBaseDir().getPresentableUrl(), name.trim() + ".jarprj");
                try {
                    file.createNewFile();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                open(file);
            }
        } else if (tabbedPane.getSelectedIndex() >= 0) {
            ApplicationManager.getApplication().getActions().get(((JMenuItem) e.getSource()).getText())
                    .actionPerformed(new AnActionEvent(project, new VirtualFile[]{files.elementAt(tabbedPane.getSelectedIndex())}));
        }
    }
}
