/*
 * Application component that tells IntelliJ to open files with the extension jarprj, in any case,
 * in a JarEditor, hiding the default editor. It keeps two tables: jar projects by file path,
 * filled in loadJarProject and emptied in disposeEditor, and open editors by jar project, so that
 * save and message calls addressed to a jar project reach its editor and do nothing if it has
 * none. Class lists come from a recursive walk of the module's compilation class roots that are
 * not jars, each file marked selected from the jar project's stored directories and classes.
 */
package idea.jartool;

import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.jdom.Element;

public class JarPlugin implements ApplicationComponent, FileEditorProvider {
    public static final String COMPONENT_NAME = "JarPlugin";
    public static final String ARCHIVE_DIR = "archive_projects";

	/**
	 * Also returned by getEditorTypeId as the editor type id.
	 */
	private static final String    extension = "jarprj";
    private Hashtable<String, JarProject> jarProjects = new Hashtable <String,JarProject>();
    private Hashtable<JarProject, JarEditor> jarProjectEditors = new Hashtable <JarProject, JarEditor>();
    private static final Logger LOG = Logger.getInstance("#idea.jartool.JarPlugin");



    public JarPlugin() {

    }

    // returns name of the component, which is required by ApplicationComponent interface
    public String getComponentName() {
               return COMPONENT_NAME;
    }

    // only logs the initialization
    public void initComponent() {
        LOG.info("Jar Tool Pluging Initialized");
    }

    // nothing being done here
    public void disposeComponent() {
    }


	public boolean accept(Project project, VirtualFile virtualFile) {
		return extension.equalsIgnoreCase( virtualFile.getExtension());
	}
    public Vector<SelectionItem> loadClasses(Project project, JarProject jarProject){
        // Only the module whose name equals the project's name is scanned.
        Module module = ModuleManager.getInstance(project).findModuleByName(project.getName());
        ModuleRootManager moduleRootManager = ModuleRootManager.getInstance(module);
        VirtualFile[] classPath =    moduleRootManager.getFiles(OrderRootType.COMPILATION_CLASSES);
        Vector <SelectionItem>vector = new Vector<SelectionItem>();
        for(VirtualFile vf:classPath){
            // Roots whose presentable URL ends in ".jar" after trimming are skipped, so only
            // directory roots are walked.
            if(!vf.getPresentableUrl().trim().endsWith(".jar")){
              loadClasses(vector,jarProject,vf);
            }
        }
        return vector ;
    }
    /**
     * Children are visited in order, recursing into each subdirectory where it appears; bSelected
     * is worked out per directory and not passed down, so a subdirectory of a listed directory
     * counts as selected only if it is listed too.
     */
    public void loadClasses(Vector<SelectionItem> vector, JarProject jarProject, VirtualFile dir){
        boolean bSelected = jarProject.getDirectories().contains(dir.getPresentableUrl());
        VirtualFile[] files = dir.getChildren();
        for(VirtualFile vf:files){
            if(vf.isDirectory()){
                loadClasses(vector, jarProject,vf);
            }else{
                String classFile = vf.getPresentableUrl();
                // a selected directory implies all of its classes are selected
                if( bSelected && !jarProject.getClasses().contains(classFile)){
                    jarProject.getClasses().addElement(classFile);
                }
                // Every non-directory child is added, whatever its extension; the ternary equals
                // bSelected || contains, so a class stored alone is selected even when its
                // directory is not listed.
                vector.addElement(new SelectionItem(bSelected ? bSelected:jarProject.getClasses().contains(classFile), classFile));
            }
        }
    }

    /**
     * Registers the jar project by path, then reads the project file. On a read error the error is
     * logged and the jar project is still returned; it stays registered only when the file is
     * empty (a new jar project).
     */
    public JarProject  loadJarProject(Project _project, VirtualFile _file) {
        JarProject _jarProject = new JarProject();

        _jarProject.setProjectPathDirs(_project.getBaseDir().getPath());
        // Registration happens before the file is read, so a new (empty) file's project is
        // registered too.
        jarProjects.put(_file.getPath(),_jarProject);
        try {
            // The classes are loaded only after the stored selection has been read; if either step
            // throws, the catch block runs.
            _jarProject.read(JDOMUtil.loadDocument(new File(_file.getPath())));
            loadClasses(_project,_jarProject);
        } catch (Exception e) {
            // length() is 0 for both an empty and a missing file, so in both cases the new jar
            // project stays registered.
            if(new File(_file.getPath()).length() > 0)
                jarProjects.remove(_file.getPath());
            LOG.error("Error in loadJarProject",e);
            e.printStackTrace();
        }
        return _jarProject;
    }

    public FileEditor createEditor(Project _project, VirtualFile _virtualFile) {
        LOG.info("createEditor start");
        JarEditor _jarEditor = new JarEditor(_virtualFile);
        LOG.info("createEditor Editor costructed");
        try {
            // loadJarProject handles its own errors, so this catch only sees failures from
            // setData, refresh or registration; the editor is still returned, but unregistered.
            _jarEditor.setData(_project, loadJarProject(_project, _virtualFile));
            _jarEditor.refresh();
            // Registered only after refresh, under the jar project just passed to setData.
            jarProjectEditors.put(_jarEditor.getJarProject(),_jarEditor);
        } catch (Exception e) {
            LOG.error("Error in Creating Editor",e);
            e.printStackTrace();
        }
        _jarEditor.debugInfo();
        return _jarEditor;
    }

    /**
     * Writes the editor's changes to its file on close, unless the file could not be read: an
     * unregistered jar project is not written over it.
     */
    public void disposeEditor(FileEditor _fileEditor) {
        if(_fileEditor instanceof JarEditor){
           // remove returns null when the path was never registered or was dropped after a read
           // error, and then nothing is saved.
           JarProject jarProject = jarProjects.remove(((JarEditor)_fileEditor).getVirtualFile().getPath());
           if(jarProject != null)
               ((JarEditor)_fileEditor).save();
           jarProjectEditors.remove(((JarEditor)_fileEditor).getJarProject());
        }
    }

    public FileEditorState readState(Element element, Project project, VirtualFile virtualFile) {
        // The stored element is not read; the returned state never merges, and writeState stores
        // nothing.
        return new FileEditorState() {
            public boolean canBeMergedWith(FileEditorState fileEditorState, FileEditorStateLevel fileEditorStateLevel) {
                return false;
            }
        };

    }

    public void writeState(FileEditorState fileEditorState, Project project, Element element) {

    }

    public String getEditorTypeId() {
        return extension;
    }

    public FileEditorPolicy getPolicy() {
        return FileEditorPolicy.HIDE_DEFAULT_EDITOR;
    }


     public JarProject getJarProject(String path){
         // Returns null for a path with no registered jar project.
         if(jarProjects.containsKey(path))
            return jarProjects.get(path);
         return null;
     }
    /**
     * This and the three message methods below do nothing when no editor is registered for the jar
     * project.
     */
    public void save(JarProject jarProject){
        if(jarProjectEditors.containsKey(jarProject)){
            jarProjectEditors.get(jarProject).save();
        }
    }
    public void showMessageBox(JarProject jarProject, boolean bShow){
        if(jarProjectEditors.containsKey(jarProject)){
            jarProjectEditors.get(jarProject).showMessageBox(bShow);
        }
    }
    public void clearMessages(JarProject jarProject){
        if(jarProjectEditors.containsKey(jarProject)){
            jarProjectEditors.get(jarProject).clearMessages();
        }
    }
    public void appendMessage(JarProject jarProject, String message){
        if(jarProjectEditors.containsKey(jarProject)){
            jarProjectEditors.get(jarProject).appendMessage(message);
        }
    }

}
