package idea.jartool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.List;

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

    void runAntBuildFile(String jarprj) throws Exception {
        File file = folder.write("demo.jarprj", jarprj);
        ApplicationManager.getApplication().getActions().get("Create Ant Build File")
                .actionPerformed(new AnActionEvent(folder.project, new VirtualFile[]{new VirtualFile(file)}));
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
        assertFalse(entries.contains("app/Main$Inner.class"));
        List<String> sources = ProjectFolder.entries(new File(folder.path("out/app-src.jar")));
        assertTrue(sources.toString(), sources.containsAll(List.of("app/Main.java", "util/Helper.java", "p-src.zip")));
    }

    @Test
    public void withIncludeAllTheBuildFileJarsEveryClass() throws Exception {
        runAntBuildFile(ProjectFolder.JARPRJ.replace("<INCLUDE_ALL_PROJECT_RESOURCE>NO", "<INCLUDE_ALL_PROJECT_RESOURCE>YES"));
        assertTrue(ProjectFolder.entries(new File(folder.path("out/app.jar"))).contains("app/Main$Inner.class"));
        assertTrue(ProjectFolder.entries(new File(folder.path("out/app-src.jar"))).contains("util/Helper.java"));
    }
}
