/*
 * Builds a jar project's archive and, when asked, its source archive, by configuring Ant Jar tasks
 * in memory and executing them in an IDE background task. createJar opens and empties the
 * project's message box in JarPlugin and defines the task. A write action then sets the two fields
 * the task reads, the project directory and the module's root manager. After that it starts the
 * task, either at once or from the compile callback after a compile without errors. The task
 * builds the manifest, copies the signed libraries out, and adds unsigned libraries, class folders
 * and resources as file sets. Exception messages gather in errorMsg and are shown when the task
 * ends.
 */
package idea.jartool.actions;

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
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.WindowManager;

import idea.jartool.JarPlugin;
import idea.jartool.JarProject;
import idea.jartool.Library;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.tools.ant.taskdefs.Jar;
import org.apache.tools.ant.taskdefs.Manifest;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.ZipFileSet;

/**
 * Builds the jar of a jar project and, if requested, its source jar, in-process with Ant's Jar
 * task, step for step as AntAction writes them into a build file.
 */
public class JarAction {
    /**
     * Gathers the messages of exceptions thrown inside the task; any non-empty value at the end of
     * run puts the error into the message box and an error dialog.
     */
    String errorMsg = "";
    /**
     * Base directory of the IDE project in platform separators; resource prefixes are measured
     * from it, so it must be set before the task runs.
     */
    String projectDir = "";
    /**
     * Roots of the module named like the project; its class and output roots feed the class file
     * sets, and its source roots feed the source jar.
     */
    ModuleRootManager moduleRootManager;

    /**
     * Returns as soon as the task is started or the compile is requested, so the archive may not
     * exist yet. Exceptions raised while setting up are printed and swallowed.
     */
    public void createJar(final JarProject jarProject, final Project project) {
        try {

            // Shows this jar project's message box and empties it, so it holds only the messages
            // of this run.
            ApplicationManager.getApplication().getComponent(JarPlugin.class).showMessageBox(jarProject,true);
            ApplicationManager.getApplication().getComponent(JarPlugin.class).clearMessages(jarProject);
            ApplicationManager.getApplication().getComponent(JarPlugin.class).appendMessage(jarProject,"Creating Jar Archive..........");
            // Cleared here because the field lives on the instance, so errors of an earlier call
            // on the same JarAction are not reported again.
            errorMsg = "";
            // As in AntAction, projectDir and moduleRootManager are set in the write action below
            // before the task is started.
            Task task = new Task.Backgroundable(null,"Creating Archive " +  jarProject.getArchiveName() + "......",false){
                // The stages run strictly in order, and an exception in any stage skips all later
                // ones. The main archive is written only at jarTask.execute, so a failure before
                // that leaves no new archive, because newJarTask has already deleted the old one.
                public void run(ProgressIndicator progressIndicator) {
                    // Indeterminate, since the number of entries is never counted ahead.
                    progressIndicator.setIndeterminate(true);
                    try {
                        showMessage(progressIndicator, "Creating Manifest..........");
                        ////////////////////////Create Manifest////////////////////////////////////////////////////////////
                        Manifest manifest = new Manifest();
                        // The blank test uses the trimmed value, but the untrimmed value is what
                        // gets written.
                        if(!jarProject.getMainClass().trim().equals("")) {
                            manifest.addConfiguredAttribute(new Manifest.Attribute("Main-Class", jarProject.getMainClass()));
                        }
                        // Added only when the version is not blank, the same way as Main-Class.
                        if(!jarProject.getVersion().trim().equals("")) {
                            manifest.addConfiguredAttribute(new Manifest.Attribute("Manifest-Version", jarProject.getVersion()));
                        }
                        // Signed libraries are not packed into the jar; they are copied beside it
                        // and referenced through the manifest Class-Path.
                        String signedLibClasspath = jarProject.getSignedLibraryManifestValue();
                        // The value is written trimmed. For example, "signed/p.jar " becomes
                        // "signed/p.jar".
                        if(signedLibClasspath.length() > 0) {
                            manifest.addConfiguredAttribute(new Manifest.Attribute("Class-Path", signedLibClasspath.trim()));
                        }
                        // The other named rows of the Manifest tab; Main-Class and
                        // Manifest-Version come from the fields above.
                        for (Manifest.Attribute attribute : jarProject.getManifestEntries()) {
                            // Blank names are skipped. Main-Class and Manifest-Version rows are
                            // skipped in any letter case, so a table row can never override the
                            // two fields.
                            if(attribute.getName().trim().equals("") ||
                                    attribute.getName().equalsIgnoreCase("Main-Class") ||
                                    attribute.getName().equalsIgnoreCase("Manifest-Version"))
                                continue;
                            manifest.addConfiguredAttribute(new Manifest.Attribute(attribute.getName(), attribute.getValue()));
                        }
                        //----------Clear the Signed Library Path, then copy the signed libraries into it--------------//
                        File signedLibDir = new File(jarProject.getArchiveDir() + File.separator + jarProject.getSignedLibraryPath());
                        // Only plain files are deleted; deleting a non-empty subfolder fails
                        // silently. With an empty signed library path, signedLibDir is the archive
                        // folder itself, which is never cleared and is only created if it is
                        // missing.
                        if(jarProject.getSignedLibraryPath().length() > 0 && signedLibDir.exists()) {
                            for(File file : signedLibDir.listFiles()){
                                file.delete();
                            }
                        }
                        else
                            signedLibDir.mkdirs();
                        // Each signed library is copied under its own file name, and a file of
                        // that name already there is replaced.
                        for (Library library : jarProject.getLibraries()) {
                            if(library.isSigned()) {
                                showMessage(progressIndicator, "Copying : " + library.getPath());
                                Files.copy(new File(library.getPath()).toPath(), new File(signedLibDir, library.getFileName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                            }
                        }

                        //////////////////////jar////////////////////////////////////////
                        File archive = new File(jarProject.getArchiveDir() + File.separator + jarProject.getArchiveName());
                        // newJarTask deletes any older archive first, so Ant always writes a fresh
                        // file.
                        Jar jarTask = newJarTask(archive);
                        jarTask.addConfiguredManifest(manifest);

                        ////////////////include rest of the libraries/////////////////////////////////////////////////////
                        showMessage(progressIndicator, "Adding Libraries.........");
                        // The list is walked from last to first. Every library is logged, but only
                        // unsigned ones become entries.
                        for (int i = jarProject.getLibraries().size() - 1; i >= 0; i--) {
                            Library library = jarProject.getLibraries().elementAt(i);
                            showMessage(progressIndicator, "Adding : " + library.getPath());
                            if(!library.isSigned()) {
                                // setSrc unpacks the library's entries into the archive rather
                                // than storing the jar file itself.
                                ZipFileSet zipFileSet = new ZipFileSet();
                                zipFileSet.setSrc(new File(library.getPath()));
                                jarTask.addZipfileset(zipFileSet);
                            }
                        }
                        showMessage(progressIndicator, "Libraries Added.");

                        ////////////////////////Add Class Files///////////////////////////////////
                        showMessage(progressIndicator, "Loading Classes..........");
                        // Holds class paths relative to their output folder, such as
                        // "app/Main.class"; AntAction later maps them to source files. It stays
                        // empty when all project resources are included.
                        Vector<String> classEntries = new Vector<String>();
                        // Roots ending in .jar are libraries, which the library stage handles, so
                        // only output folders remain.
                        for (VirtualFile vfile : moduleRootManager.getFiles(OrderRootType.CLASSES_AND_OUTPUT)) {
                            String vfilePath = vfile.getPresentableUrl();
                            if (vfilePath.trim().endsWith(".jar"))
                                continue;
                            FileSet fileSet = new FileSet();
                            fileSet.setDir(new File(vfilePath));
                            if (jarProject.isIncludeAllProjectResources()) {
                                jarTask.addFileset(fileSet);
                                showMessage(progressIndicator, "All Classes in " + vfilePath + " included.");
                            }
                            else {
                                for (String item : jarProject.getClasses()) {
                                    // Appending the separator keeps a sibling folder out. With
                                    // root "/p/classes", item "/p/classes/app/Main.class" gives
                                    // entry "app/Main.class", while "/p/classes2/X.class" does not
                                    // match.
                                    if (item.startsWith(vfilePath + File.separator)) {
                                        progressIndicator.setText(vfilePath);
                                        String classEntry = item.substring(vfilePath.length() + 1);
                                        fileSet.createInclude().setName(classEntry);
                                        classEntries.addElement(classEntry);
                                        showMessage(progressIndicator, "Class " + classEntry + " included.");
                                    }
                                }
                                // An Ant FileSet without include patterns takes the whole folder,
                                // so it is added only if at least one selected class fell under
                                // this root.
                                if (fileSet.hasPatterns())
                                    jarTask.addFileset(fileSet);
                            }
                        }
                        ///////////////////Include other resources////////////////////////////////
                        showMessage(progressIndicator, "Adding other resources.........");
                        // Each resource is one file. Its folder inside the archive comes from the
                        // prefix below.
                        for (String resource : jarProject.getResources()) {
                            showMessage(progressIndicator, "Adding : " + resource + " ........");
                            progressIndicator.setText(resource);
                            ZipFileSet fileSet = new ZipFileSet();
                            File file = new File(resource);
                            fileSet.setFile(file);
                            // The prefix is the parent folder relative to the project directory,
                            // empty when the parent is the project directory itself.
                            if(file.getParent().startsWith(projectDir)) {
                                // Example: with projectDir "/p", "/p/conf/app.properties" gets
                                // prefix "conf" and entry "conf/app.properties", while
                                // "/p/notes.txt" has a parent equal to projectDir, so 0 is added
                                // and the prefix is "". Files outside the project get no prefix
                                // and land at the archive root.
                                fileSet.setPrefix(file.getParent().substring(projectDir.length() + (file.getParent().length() == projectDir.length() ? 0: 1)));
                            }
                            jarTask.addZipfileset(fileSet);
                        }
                        // Writes the archive. An Ant build failure here is caught below like any
                        // other exception, and the source archive is then skipped.
                        jarTask.execute();
                        showMessage(progressIndicator, "Archive " + archive.getPath() + " created.");

                        /////////////////////Create Source Jar Archive/////////////////////////////
                        if(jarProject.isBuildSourceArchive()) {
                            showMessage(progressIndicator, "Creating Source...................");
                            // Goes to the source folder under the source name, and any older file
                            // there is deleted first.
                            Jar srcJarTask = newJarTask(new File(jarProject.getSourceDir() + File.separator + jarProject.getSourceName()));
                            /// include Project Files
                            Vector<String> sourceToInclude = jarProject.isIncludeAllProjectResources() ? null : new AntAction().loadSrcOfClasses(project, classEntries);
                            // Roots that are not folders, or are .zip or .jar archives, are
                            // skipped. A null sourceToInclude means the whole of each source
                            // folder is included.
                            for (VirtualFile vfile : moduleRootManager.getFiles(OrderRootType.SOURCES)) {
                                String vfilePath = vfile.getPresentableUrl();
                                if(!vfile.isDirectory() || vfilePath.endsWith(".zip") || vfilePath.endsWith(".jar"))
                                    continue;
                                FileSet fileSet = new FileSet();
                                fileSet.setDir(new File(vfilePath));
                                if(sourceToInclude == null) {
                                    srcJarTask.addFileset(fileSet);
                                    showMessage(progressIndicator, "All Source files in " + vfilePath + " included.");
                                }
                                else {
                                    // Matched by the same root-plus-separator test as the classes;
                                    // the entry name is the path relative to the root.
                                    for (String item : sourceToInclude) {
                                        if(item.startsWith(vfilePath + File.separator)) {
                                            progressIndicator.setText(vfilePath);
                                            fileSet.createInclude().setName(item.substring(vfilePath.length() + 1));
                                            showMessage(progressIndicator, "Source file " + item + " included.");
                                        }
                                    }
                                    // Added only when it has patterns, since an empty pattern list
                                    // would take the whole source folder.
                                    if (fileSet.hasPatterns())
                                        srcJarTask.addFileset(fileSet);
                                }
                            }
                            ////////////////////Add Source Libs//////////////////////////////////
                            showMessage(progressIndicator, "Adding external sources........");
                            // With the single source archive option each archive is unpacked into
                            // the source jar; otherwise the archive is stored as one entry, such
                            // as "p-src.zip".
                            for (String source : jarProject.getSources()) {
                                showMessage(progressIndicator, "Source library " + source + " included.");
                                progressIndicator.setText(source);
                                ZipFileSet zipFileSet = new ZipFileSet();
                                if(jarProject.isSingleSourceArchive())
                                    zipFileSet.setSrc(new File(source));
                                else
                                    zipFileSet.setFile(new File(source));
                                srcJarTask.addZipfileset(zipFileSet);
                            }
                            srcJarTask.execute();
                            showMessage(progressIndicator, "Source archive created.");
                        }
                    }
                    catch(Exception e) {
                        // Only the message is kept, on its own line; the stack trace goes to
                        // standard error.
                        e.printStackTrace();
                        errorMsg += "\n" +e.getMessage();
                    }
                    // Reached whether or not a stage failed, so "Completed" below is also shown
                    // after an error.
                    if(!errorMsg.equals("")) {
                        ApplicationManager.getApplication().getComponent(JarPlugin.class).appendMessage(jarProject, "\nERROR....\n" + errorMsg);

                        // the dialog is shown on the event dispatch thread
                        final String message = errorMsg;
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                JOptionPane.showMessageDialog(WindowManager.getInstance().suggestParentWindow(project),message,"",JOptionPane.ERROR_MESSAGE);
                            }
                        });
                    }
                    showMessage(progressIndicator, "Completed.................");
                }

                // Each message goes to three places: a new line in the plugin's message box, the
                // progress indicator's second line, and the project status bar.
                private void showMessage(ProgressIndicator progressIndicator, String msg) {
                    ApplicationManager.getApplication().getComponent(JarPlugin.class).appendMessage(jarProject, "\n" + msg);
                    progressIndicator.setText2(msg);
                    WindowManager.getInstance().getStatusBar(project).setInfo(msg);
                }
            };
            // Assigns the two fields the task reads, before the task can be started either
            // directly or from the compile callback.
            ApplicationManager.getApplication().runWriteAction(new Runnable() {
            public void run() {
                // Replacing '/' lets the startsWith tests match java.io.File paths, which use the
                // platform separator.
                projectDir = project.getBaseDir().getPath().replace('/', File.separatorChar);
                ModuleManager moduleManager = ModuleManager.getInstance(project);
                // The module is found by the project's name, so a project without a module of that
                // name has no roots to read.
                moduleRootManager = ModuleRootManager.getInstance(moduleManager.findModuleByName(project.getName()));
                if(jarProject.isBuildBeforeArchiving()) {
                  // The archive is built only after a compile that was not aborted and had no
                  // errors.
                  CompileStatusNotification compileStatus = new CompileStatusNotification() {
                        public void finished(boolean aborted, int errors, int warnings, CompileContext compileContext) {
                            // An aborted compile, or one with errors, starts no task, and the
                            // message box shows nothing after "Compiling".
                            if(!aborted && errors == 0){
                                ProgressManager.getInstance().run(task);
                                // Appended once the task has been handed to the progress manager,
                                // not once the archive is done.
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
     * A compressing Jar task for the archive; an older archive is deleted first, since Ant leaves
     * an archive it takes to be up to date unchanged.
     */
    private Jar newJarTask(File archive) {
        archive.delete();
        Jar jarTask = new Jar();
        // Ant tasks need an owning Project, and a new one is made for each archive.
        jarTask.setProject(new org.apache.tools.ant.Project());
        jarTask.setCompress(true);
        jarTask.setDestFile(archive);
        return jarTask;
    }
}
