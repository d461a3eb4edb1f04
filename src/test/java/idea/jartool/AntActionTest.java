/*
 * Drives the build file writer end to end. A jar project text is saved into a temporary project
 * folder, and the action registered as "Create Ant Build File" is invoked on it. Ant then loads
 * the written build file and runs its createJar and createSrcJar targets, and the tests read the
 * entries and manifests of the jars it produces. The editor test also checks that a project typed
 * into the editor can be written and then saved when the editor closes.
 */
package idea.jartool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.jar.JarFile;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Create Ant Build File, as plugin.xml registers it, and the written file run with Ant.
 */
public class AntActionTest {
    @Rule
    public ProjectFolder folder = new ProjectFolder();

    @Before
    public void setUp() throws Exception {
        new File(folder.path("out")).mkdirs();
    }

    /**
     * Invokes the action by its registered name, with the file as the event's only selected file.
     */
    void createAntBuildFile(VirtualFile file) {
        ApplicationManager.getApplication().getActions().get("Create Ant Build File")
                .actionPerformed(new AnActionEvent(folder.project, new VirtualFile[]{file}));
    }

    /**
     * The build file is named after the archive: app.jar gives out/app.xml. The main jar target
     * runs before the source jar target.
     */
    void runAntBuildFile(String jarprj) throws Exception {
        createAntBuildFile(new VirtualFile(folder.write("demo.jarprj", jarprj)));
        Project ant = new Project();
        ant.init();
        ProjectHelper.configureProject(ant, new File(folder.path("out/app.xml")));
        ant.executeTarget("createJar");
        ant.executeTarget("createSrcJar");
    }

    @Test
    public void theWrittenBuildFileJarsTheSelectedClassesAndFilesAndTheirSources() throws Exception {
        runAntBuildFile(ProjectFolder.JARPRJ);
        List<String> entries = ProjectFolder.entries(new File(folder.path("out/app.jar")));
        assertTrue(entries.toString(), entries.containsAll(List.of("app/Main.class", "util/Helper.class", "plain/Plain.class",
                "conf/app.properties")));
        // The inner class is left out because include-all is off in this fixture; the next test
        // turns it on and finds it.
        assertFalse(entries.contains("app/Main$Inner.class"));
        List<String> sources = ProjectFolder.entries(new File(folder.path("out/app-src.jar")));
        // The external source archive is stored whole as "p-src.zip" rather than unpacked.
        assertTrue(sources.toString(), sources.containsAll(List.of("app/Main.java", "util/Helper.java", "p-src.zip")));
    }

    @Test
    public void withIncludeAllTheBuildFileJarsEveryClass() throws Exception {
        // Only the include-all flag of the fixture text is changed.
        runAntBuildFile(ProjectFolder.JARPRJ.replace("<INCLUDE_ALL_PROJECT_RESOURCE>NO", "<INCLUDE_ALL_PROJECT_RESOURCE>YES"));
        assertTrue(ProjectFolder.entries(new File(folder.path("out/app.jar"))).contains("app/Main$Inner.class"));
        assertTrue(ProjectFolder.entries(new File(folder.path("out/app-src.jar"))).contains("util/Helper.java"));
    }

    @Test
    public void aNewJarProjectIsBuiltFromItsEditorAndSavedOnClose() throws Exception {
        // Empty text opens a new jar project. The fields typed below are used by the action
        // without an explicit save.
        JarEditor editor = folder.open("");
        editor.classSelectionPanel.nameText.setText("cart.jar");
        editor.classSelectionPanel.archiveDirText.setText(folder.path("out"));
        editor.classSelectionPanel.mainClassText.setText("app.Main");
        createAntBuildFile(editor.getVirtualFile());
        String buildFile = new String(Files.readAllBytes(new File(folder.path("out/cart.xml")).toPath()), "UTF-8");
        assertTrue(buildFile, buildFile.contains("name=\"Main-Class\" value=\"app.Main\""));
        assertTrue(editor.messageArea.getText(), editor.messageArea.getText().contains("Completed"));
        // Disposing the editor saves the project, so reloading the file gives back the typed
        // archive name.
        folder.plugin.disposeEditor(editor);
        assertEquals("cart.jar", folder.plugin.loadJarProject(folder.project, editor.getVirtualFile()).getArchiveName());
    }

    @Test
    public void withNoSignedLibraryPathTheClassPathNamesTheSignedLibraryAlone() throws Exception {
        // With an empty signed library path, the Class-Path names the jar without a folder, in the
        // "s.jar ;" form the build file writes.
        runAntBuildFile(ProjectFolder.JARPRJ.replace("<SIGNED_LIBRARY_PATH>signed", "<SIGNED_LIBRARY_PATH>"));
        JarFile jar = new JarFile(folder.path("out/app.jar"));
        assertEquals("s.jar ;", jar.getManifest().getMainAttributes().getValue("Class-Path").trim());
        jar.close();
    }
}
