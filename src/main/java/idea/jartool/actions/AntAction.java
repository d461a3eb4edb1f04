/*
 * Turns each selected .jarprj project file into an Ant build file placed next to the archive. The
 * file holds a clear target that deletes the jar, a createJar target that packs unsigned
 * libraries, compiled classes and resources under a generated manifest, and optionally clearSrc
 * and createSrcJar targets for a source archive. actionPerformed loads or saves each JarProject
 * and hands it to a new AntAction. createAntBuildFile sets projectDir and moduleRootManager inside
 * a write action, optionally compiles the module, then runs the background task that reads those
 * fields and writes the XML. loadSrcOfClasses maps chosen class files back to their source files.
 */
package idea.jartool.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompileStatusNotification;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import idea.jartool.JarPlugin;
import idea.jartool.JarProject;
import idea.jartool.Library;

import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;

public class AntAction extends AnAction {
    /**
     * Collects the messages of exceptions thrown while the task builds the file; if it is not
     * empty at the end, an error dialog is shown.
     */
    String errorMsg = "";
    /**
     * Project base directory written with the system separator; set in the write action and used
     * to make resource prefixes relative.
     */
    String projectDir = "";
    /**
     * Roots of the module whose name equals the project's name. It is set in the write action
     * before the task starts and read by the task for the class output and source roots.
     */
    ModuleRootManager moduleRootManager;
    public void actionPerformed(AnActionEvent event) {

        // A null array does nothing; only files with the jarprj extension are handled, and files
        // without an extension are skipped.
        VirtualFile[] vFiles = event.getData(DataKeys.VIRTUAL_FILE_ARRAY);
        Project project = event.getData(DataKeys.PROJECT);
       if(vFiles != null) {
            for (VirtualFile vFile : vFiles) {
                if(vFile != null && vFile.getExtension() != null) {
                    if(vFile.getExtension().equals("jarprj")) {
                    // An already loaded project is saved before the build file is written;
                    // otherwise it is loaded from the file, and a null result skips that file.
                    // Each file gets an action of its own, so its build has its own fields.
                    JarProject jarProject = ApplicationManager.getApplication().getComponent(JarPlugin.class).getJarProject(vFile.getPath());
                    if(jarProject == null)
                        jarProject = ApplicationManager.getApplication().getComponent(JarPlugin.class).loadJarProject(project,vFile);
                    else
                        ApplicationManager.getApplication().getComponent(JarPlugin.class).save(jarProject);
                    if(jarProject != null)
                        new AntAction().createAntBuildFile(jarProject, project);
            }
        }
            }
        }

    }
    public void createAntBuildFile(final JarProject jarProject,final Project project){
        try {

            // Shows the plugin's message output for this project, clears it and writes the opening
            // line; the task and the compile callback append to that same output.
            ApplicationManager.getApplication().getComponent(JarPlugin.class).showMessageBox(jarProject,true);
            ApplicationManager.getApplication().getComponent(JarPlugin.class).clearMessages(jarProject);
            ApplicationManager.getApplication().getComponent(JarPlugin.class).appendMessage(jarProject,"Creating Jar Archive..........");
            // Reset before each build, so errors from an earlier build on the same action are not
            // reported again.
            errorMsg = "";
            // The task is only built here. It runs later, either directly or from the compile
            // callback, once the write action below has set projectDir and moduleRootManager. The
            // false argument makes it impossible to cancel.
            Task task = new Task.Backgroundable(null,"Creating Archive " +  jarProject.getArchiveName() + "......",false){
                public void run(ProgressIndicator progressIndicator) {
                    progressIndicator.setIndeterminate(true);
                    try {
                        showMessage(progressIndicator, "Creating Manifest..........");
                        ////////////////////////Create Manifest////////////////////////////////////////////////////////////
                        Element manifest = new Element("manifest");
                        // Main-Class and Manifest-Version are added only when their values are not
                        // blank.
                        if(!jarProject.getMainClass().trim().equals("")) {
                            Element attribute = new Element("attribute");
                            attribute.setAttribute("name","Main-Class");
                            attribute.setAttribute("value",jarProject.getMainClass());
                            manifest.addContent(attribute);
                        }
                        if(!jarProject.getVersion().trim().equals("")) {
                            Element attribute = new Element("attribute");
                            attribute.setAttribute("name","Manifest-Version");
                            attribute.setAttribute("value",jarProject.getVersion());
                            manifest.addContent(attribute);
                        }
                        String signedLibClasspath ="";
                        // Signed libraries are not packed into the jar; they are referenced
                        // through the manifest Class-Path, under the signed library folder when one is set.
                        for (int i = jarProject.getLibraries().size() - 1; i >= 0; i--) {
                            Library library = jarProject.getLibraries().elementAt(i);
                            // Libraries are walked from last to first. With signed folder "lib"
                            // and signed libraries a.jar then b.jar, the value becomes "lib/b.jar
                            // ;  lib/a.jar ;  ", with the same separator text after every entry.
                            if(library.isSigned())
                                signedLibClasspath += (jarProject.getSignedLibraryPath().equals("") ? "" : jarProject.getSignedLibraryPath() + "/") + library.getFileName() + " ;  ";
                            }
                        if(signedLibClasspath.length() > 0) {
                            Element attribute = new Element("attribute");
                            attribute.setAttribute("name","Class-Path");
                            attribute.setAttribute("value",signedLibClasspath);
                            manifest.addContent(attribute);
                            }
                        //----------Clear the Signed Library Path--------------//
                       if(jarProject.getSignedLibraryPath() != null && jarProject.getSignedLibraryPath().length() > 0) {
                       File signedLibDir = new File(jarProject.getArchiveDir() + File.separator + jarProject.getSignedLibraryPath());
                       if(signedLibDir.exists()) {
                           for(File file : signedLibDir.listFiles()){
                               file.delete();
                               }
                           }
                        else
                            signedLibDir.mkdir();
                        }

                        ////////////////////////////////Creating ANT Build files/////////////////////////////////////////////
                        Document antBuild = new Document();
                        // The Ant project is named after the archive. createJar depends on clear,
                        // so running it deletes the old archive first.
                        Element antProject = new Element("project");
                        antProject.setAttribute("name",jarProject.getArchiveName());
                        antBuild.setRootElement(antProject);
                        //////////Delete Target//////////////////////////////////////
                        Element delTarget = new Element("target");
                        delTarget.setAttribute("name","clear");
                        delTarget.setAttribute("description","Clear the Jar build");
                            Element deleteFile = new Element("delete");
                                deleteFile.setAttribute("file",jarProject.getArchiveDir() + File.separator + jarProject.getArchiveName());
                            delTarget.addContent(deleteFile);
                            antProject.addContent(delTarget);
                        ////////////Create Jar Target///////////////////////////////////////////
                        Element target = new Element("target");
                        target.setAttribute("name","createJar");
                        target.setAttribute("description","Create the Jar build");
                        target.setAttribute("depends","clear");
                        antProject.addContent(target);
                        //////////////////////jar////////////////////////////////////////
                        Element jarTask = new Element("jar");
                        jarTask.setAttribute("compress","true");
                        // Same path that the clear target deletes: the archive directory, the
                        // separator, then the archive name.
                        jarTask.setAttribute("destfile",jarProject.getArchiveDir() + File.separator + jarProject.getArchiveName());
                        target.addContent(jarTask);


                        ///////////////Add Manifest//////////////////////////////////////////////////
                        jarTask.addContent(manifest);


                        ////////////////include rest of the libraries/////////////////////////////////////////////////////
                        showMessage(progressIndicator, "Adding Libraries.........");
                        // Only unsigned libraries are unpacked into the archive, which is the
                        // complement of the Class-Path entries above; the build copies signed ones
                        // into the signed library folder.
                        for (int i = jarProject.getLibraries().size() - 1; i >= 0; i--) {
                            Library library = jarProject.getLibraries().elementAt(i);
                            showMessage(progressIndicator, "Adding : " + library.getPath());
                            if(!library.isSigned()) {
                            Element zipFileSet = new Element("zipfileset");
                            zipFileSet.setAttribute("src",library.getPath());
                            jarTask.addContent(zipFileSet);
                            }
                            else {
                            // Copy tasks go into createJar after the jar task, so Ant copies the
                            // signed libraries once the archive has been written.
                            Element copy = new Element("copy");
                            copy.setAttribute("file",library.getPath());
                            copy.setAttribute("todir",jarProject.getArchiveDir() + File.separator + jarProject.getSignedLibraryPath());
                            target.addContent(copy);
                            }
                          }
                        showMessage(progressIndicator, "Libraries Added.");

                        ////////////////////////Add Class Files///////////////////////////////////
                        showMessage(progressIndicator, "Loading Classes..........");
                        // Class roots include libraries as well as output folders. Roots whose
                        // presentable path ends in .jar are skipped, so only folder roots are
                        // scanned.
                        VirtualFile[] vfiles =  moduleRootManager.getFiles(OrderRootType.CLASSES_AND_OUTPUT);
                       // Relative class paths chosen one by one; the source step turns them into
                       // source files. It stays empty when include-all is set.
                       Vector<String> classEntries = new Vector<String>();
                        for (VirtualFile vfile : vfiles) {
                            String vfilePath = vfile.getPresentableUrl();
                            if (vfilePath.trim().endsWith(".jar"))
                                continue;

                            // With include-all set, each folder root goes in whole. Otherwise each
                            // listed class whose path starts with the root gets its own fileset.
                            if (jarProject.isIncludeAllProjectResources()) {
                                Element fileSet = new Element("fileset");
                                fileSet.setAttribute("dir", vfilePath);
                               jarTask.addContent(fileSet);
                                showMessage(progressIndicator, "All Classes in " + vfilePath + " included.");
                            }

                            else {
                                for (int i = 0; i < jarProject.getClasses().size(); i++) {
                                    String item = jarProject.getClasses().elementAt(i);
                                    if (item.startsWith(vfilePath)) {
                                        progressIndicator.setText(vfilePath);
                                        // The root plus one separator is cut off, so root "C:\out"
                                        // and item "C:\out\a\B.class" give the includes pattern
                                        // "a\B.class".
                                        String classEntry = item.substring(vfilePath.length() + 1);
                                        Element fileSet = new Element("fileset");
                                        fileSet.setAttribute("dir", vfilePath);
                                        fileSet.setAttribute("includes", classEntry);
                                        jarTask.addContent(fileSet);
                                        classEntries.addElement(classEntry);
                                        showMessage(progressIndicator, "Class " + classEntry + " included.");
                                    }
                                }

                            }
                        }
                        ///////////////////Include other resources////////////////////////////////
                        showMessage(progressIndicator, "Adding other resources.........");
                        // Each resource becomes a single-file zipfileset, placed in the archive
                        // under a folder built from its location.
                        for (int i = 0; i < jarProject.getResources().size(); i++) {
                            showMessage(progressIndicator,"Adding : " + jarProject.getResources().elementAt(i) + " ........");
                            progressIndicator.setText(jarProject.getResources().elementAt(i));
                            Element fileSet = new Element("zipfileset");
                            File file = new File(jarProject.getResources().elementAt(i));
                            fileSet.setAttribute("file", jarProject.getResources().elementAt(i));
                            // The prefix is the parent folder relative to the project directory.
                            // It is empty when the parent is the project directory itself;
                            // otherwise the separator after it is skipped too.
                            if(file.getParent().startsWith(projectDir)) {
                                // With projectDir "C:\proj", "C:\proj\res\img\a.png" gets the
                                // prefix "res\img", and "C:\proj\a.txt" gets the empty prefix. A
                                // file outside the project directory gets no prefix and sits at
                                // the archive root.
                                fileSet.setAttribute("prefix",file.getParent().substring(projectDir.length() + (file.getParent().length() == projectDir.length() ? 0: 1)));
                                }
                            jarTask.addContent(fileSet);
                        }
                        /////////////////////Create Source Jar Archive/////////////////////////////
                        if(jarProject.isBuildSourceArchive()) {
                            showMessage(progressIndicator, "Creating Source...................");
                            //////////Delete Target//////////////////////////////////////
                            Element srcDelTarget = new Element("target");
                            srcDelTarget.setAttribute("name","clearSrc");
                            srcDelTarget.setAttribute("description","Clear the Source Jar");
                                Element deleteSrcFile = new Element("delete");
                                // The source jar has its own folder and name. clearSrc deletes it,
                                // and createSrcJar depends on clearSrc.
                                deleteSrcFile.setAttribute("file",jarProject.getSourceDir() + File.separator + jarProject.getSourceName());
                                srcDelTarget.addContent(deleteSrcFile);
                                antProject.addContent(srcDelTarget);
                            ////////////Create Jar Target///////////////////////////////////////////
                            Element srcTarget = new Element("target");
                            srcTarget.setAttribute("name","createSrcJar");
                            srcTarget.setAttribute("description","Create the Source Jar");
                            srcTarget.setAttribute("depends","clearSrc");
                            antProject.addContent(srcTarget);
                            //////////////////////jar////////////////////////////////////////
                            Element srcJarTask = new Element("jar");
                            srcJarTask.setAttribute("compress","true");
                            srcJarTask.setAttribute("destfile",jarProject.getSourceDir() + File.separator + jarProject.getSourceName());
                            srcTarget.addContent(srcJarTask);
                            /// include Project Files
                            vfiles =  moduleRootManager.getFiles(OrderRootType.SOURCES);
                            for (VirtualFile vfile : vfiles) {
                                if(vfile.isDirectory() && !vfile.getPresentableUrl().endsWith(".zip") && !vfile.getPresentableUrl().endsWith(".jar")) {
                                    if(jarProject.isIncludeAllProjectResources()) {
                                   Element fileSet = new Element("fileset");
                                   fileSet.setAttribute("dir",vfile.getPresentableUrl());
                                   srcJarTask.addContent(fileSet);
                                        showMessage(progressIndicator, "All Source files in " + vfile.getPresentableUrl() + " included.");

                                   }

                                    else {
                                   // Called again for each source root, each time resolving every
                                   // class entry; the result is then filtered to files under that
                                   // root.
                                   Vector<String> sourceToInclude = loadSrcOfClasses(project,classEntries);
                                 for (int i = 0; i < sourceToInclude.size(); i++) {
                                        String item = sourceToInclude.elementAt(i);
                                        if(item.startsWith(vfile.getPresentableUrl())) {
                                            progressIndicator.setText(vfile.getPresentableUrl());
                                   Element fileSet = new Element("fileset");
                                   fileSet.setAttribute("dir",vfile.getPresentableUrl());
                                   // Root "C:\src" and file "C:\src\a\B.java" give the includes
                                   // pattern "a\B.java".
                                   fileSet.setAttribute("includes",item.substring(vfile.getPresentableUrl().length() + 1));
                                   srcJarTask.addContent(fileSet);
                                            showMessage(progressIndicator, "Source file " + vfile.getPresentableUrl() + " included.");
                                        }
                             }
                                }
                                }
                            }
                        ////////////////////Add Source Libs//////////////////////////////////
                        showMessage(progressIndicator, "Adding external sources........");
                        // This loop sits inside the source-archive branch, so external sources are
                        // added only when a source archive is built. With single-source-archive
                        // set, each archive is unpacked into the jar; otherwise it is stored as
                        // one file entry.
                        for (int i = 0; i < jarProject.getSources().size(); i++) {
                            showMessage(progressIndicator, "Source library " + jarProject.getSources().elementAt(i) + " included.");
                            progressIndicator.setText(jarProject.getSources().elementAt(i));
                            if(jarProject.isSingleSourceArchive()) {
                                Element zipFileSet = new Element("zipfileset");
                                zipFileSet.setAttribute("src",jarProject.getSources().elementAt(i));
                                srcJarTask.addContent(zipFileSet);
                            }
                            else {
                                Element fileSet = new Element("zipfileset");
                                fileSet.setAttribute("file",jarProject.getSources().elementAt(i));
                                srcJarTask.addContent(fileSet);
                            }
                         }
                            }
                        // Written into the archive directory, with the last three characters of
                        // the archive name replaced by "xml", so "app.jar" gives "app.xml".
                        JDOMUtil.writeDocument(antBuild,jarProject.getArchiveDir() + File.separator + jarProject.getArchiveName().substring(0, jarProject.getArchiveName().length() - "jar".length()) + "xml", "\n");
                    }
                    catch(Exception e) {
                       // An exception stops generation at the step where it occurs; if that is
                       // before the write, no build file is written.
                       e.printStackTrace();
                        errorMsg += "\n" +e.getMessage();
                    }
                    // Errors are collected in a field of the action, which is cleared when its build
                    // starts. The dialog is shown on the event dispatch thread.
                    if(!errorMsg.equals("")) {
                        ApplicationManager.getApplication().getComponent(JarPlugin.class).appendMessage(jarProject, "\nERROR....\n" + errorMsg);

                        final String message = errorMsg;
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                JOptionPane.showMessageDialog(WindowManager.getInstance().suggestParentWindow(project),message,"",JOptionPane.ERROR_MESSAGE);
                            }
                        });
                    }
                    // Reported even after an error.
                    showMessage(progressIndicator, "Completed.................");
                }

                // Each message goes to the plugin output on a new line, to the progress
                // indicator's second text line and to the project's status bar.
                private void showMessage(ProgressIndicator progressIndicator, String msg) {
                    ApplicationManager.getApplication().getComponent(JarPlugin.class).appendMessage(jarProject, "\n" + msg);
                    progressIndicator.setText2(msg);
                    WindowManager.getInstance().getStatusBar(project).setInfo(msg);
                }
            };
            // Runs under the write lock. The fields the task reads are set here before the task is
            // started or compilation is requested.
            ApplicationManager.getApplication().runWriteAction(new Runnable() {
            public void run() {
                // projectDir is stored with the system's separator so it can be compared with file
                // parents in the resources step.
                projectDir = project.getBaseDir().getPath().replace('/', File.separatorChar);
                ModuleManager moduleManager = ModuleManager.getInstance(project);
                moduleRootManager = ModuleRootManager.getInstance(moduleManager.findModuleByName(project.getName()));
                // With build-before-archiving set, the module is compiled first. The task runs
                // only if compilation was not aborted and had zero errors; warnings do not block
                // it. Otherwise the task starts at once.
                if(jarProject.isBuildBeforeArchiving()) {
                  // Both finished overloads behave alike.
                  CompileStatusNotification compileStatus = new CompileStatusNotification() {
                        public void finished(boolean aborted, int errors, int warnings) {
                            if(!aborted && errors == 0){
                            ProgressManager.getInstance().run(task);
                                ApplicationManager.getApplication().getComponent(JarPlugin.class).appendMessage(jarProject, "    Done.");
                            }}
                        public void finished(boolean aborted, int errors, int warnings, CompileContext compileContext) {
                            if(!aborted && errors == 0){
                            ProgressManager.getInstance().run(task);

                                ApplicationManager.getApplication().getComponent(JarPlugin.class).appendMessage(jarProject, "    Done.");
                            }}};

                ApplicationManager.getApplication().getComponent(JarPlugin.class).appendMessage(jarProject, "\nCompiling..............");
                  Module module =  ModuleManager.getInstance(project).findModuleByName(project.getName());
                CompilerManager.getInstance(project).compile(module, compileStatus, true);
                }
                    else
                     ProgressManager.getInstance().run(task);
             }});
            }
            catch(Exception e) {e.printStackTrace();}
    }

    /**
     * Resolves each class file entry to the source file of its class and returns the distinct
     * source paths in the order first found. Lookups search the module named after the project
     * together with its dependencies, and each search runs in a read action.
     */
    public Vector<String> loadSrcOfClasses(Project project, Vector<String> classEntries) {
        Vector<String> vec = new Vector<String>();
        final JavaPsiFacade psiFacade = JavaPsiFacade.getInstance(project);
        final GlobalSearchScope gss = ApplicationManager.getApplication().runReadAction(new Computable<GlobalSearchScope>() {
            public GlobalSearchScope compute() {
                return GlobalSearchScope.moduleWithDependenciesScope(
                        ModuleManager.getInstance(project).findModuleByName(project.getName()));
            }
        });
        for (int i = 0; i < classEntries.size(); i++) {
                String classFileEntry = classEntries.elementAt(i);
                // ".class" is cut off and separators become dots, so "a\B.class" gives "a.B".
                // Inner class entries like "a\B$C.class" give names that findClass may not
                // resolve.
                final String classEntry = classFileEntry.substring(0,classFileEntry.length() - ".class".length()).replace(File.separatorChar,'.');
            PsiClass psiClass = ApplicationManager.getApplication().runReadAction(new Computable<PsiClass>() {
                   public PsiClass compute() {
                    return psiFacade.findClass(classEntry, gss);
                   }});
                // Entries that resolve to no class are dropped, and a source file reached from
                // several classes is added once.
                if(psiClass != null && !vec.contains(psiClass.getContainingFile().getVirtualFile().getPresentableUrl())) {
                   vec.addElement(psiClass.getContainingFile().getVirtualFile().getPresentableUrl());
                   }
            }
        return vec;
    }

}
