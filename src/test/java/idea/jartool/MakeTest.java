/*
 * Each test builds a variant of ProjectFolder.JARPRJ by string replacement of its YES/NO flags or
 * paths, clicks Make through make(), and then inspects the jars under out/ or the editor's message
 * area. The cases cover which classes, resources and libraries go into the jar, the manifest and
 * its Class-Path, the include-all and single-source switches, compiling before archiving, and a
 * reported error when the archive directory is a plain file.
 */
package idea.jartool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import org.junit.Rule;
import org.junit.Test;

/**
 * The editor's Make button building the jar and its source jar.
 */
public class MakeTest {
    @Rule
    public ProjectFolder folder = new ProjectFolder();

    /**
     * Returns the editor so a test can read its message area after the build.
     */
    JarEditor make(String jarprj) throws Exception {
        JarEditor editor = folder.open(jarprj);
        editor.makeButton.doClick();
        return editor;
    }

    @Test
    public void makeBuildsTheJarOfTheSelectedClassesWithItsManifest() throws Exception {
        make(ProjectFolder.JARPRJ);
        File jar = new File(folder.path("out/app.jar"));
        List<String> entries = ProjectFolder.entries(jar);
        // Main.class is listed and Helper.class comes through its ticked directory.
        // plain/Plain.class is expected from the unsigned p.jar, merged into the jar, and
        // conf/app.properties from RESOURCES.
        assertTrue(entries.toString(), entries.containsAll(List.of("app/Main.class", "util/Helper.class", "plain/Plain.class",
                "conf/app.properties")));
        assertFalse(entries.contains("app/Main$Inner.class"));
        // The signed library is not unpacked into the jar; it is expected as a separate file named
        // in Class-Path.
        assertFalse(entries.contains("signed/Lib.class"));
        Attributes manifest = new JarFile(jar).getManifest().getMainAttributes();
        assertEquals("app.Main", manifest.getValue("Main-Class"));
        assertEquals("1.0", manifest.getValue("Manifest-Version"));
        // Class-Path joins SIGNED_LIBRARY_PATH "signed" with the library's file name, and the file
        // itself is expected at out/signed/s.jar.
        assertEquals("signed/s.jar", manifest.getValue("Class-Path"));
        assertEquals("tests", manifest.getValue("Built-By"));
        assertTrue(new File(folder.path("out/signed/s.jar")).exists());
        // the Class-Path resolves beside the jar
        URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, null);
        loader.loadClass("signed.Lib");
        loader.loadClass("app.Main").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        loader.close();

        List<String> sources = ProjectFolder.entries(new File(folder.path("out/app-src.jar")));
        // The source jar holds the sources of the selected classes plus p-src.zip as a single
        // entry, so Plain.java, which sits only inside that zip, is absent.
        assertTrue(sources.toString(), sources.containsAll(List.of("app/Main.java", "util/Helper.java", "p-src.zip")));
        assertFalse(sources.contains("plain/Plain.java"));
    }

    @Test
    public void includeAllTakesEveryClassAndSourceAndExtractsLibrarySources() throws Exception {
        // A stale file in out/signed, which the test expects this make to remove.
        folder.write("out/signed/old.jar", "");
        // The third replacement prefixes "x" to the listed class path so it names nothing.
        // Main$Inner.class still lands in the jar, showing that include-all ignores the class
        // list.
        make(ProjectFolder.JARPRJ.replace("<INCLUDE_ALL_PROJECT_RESOURCE>NO", "<INCLUDE_ALL_PROJECT_RESOURCE>YES")
                .replace("<SINGLE_SOURCE>NO", "<SINGLE_SOURCE>YES").replace("<CLASSES><ELEMENT>", "<CLASSES><ELEMENT>x"));
        assertTrue(ProjectFolder.entries(new File(folder.path("out/app.jar"))).contains("app/Main$Inner.class"));
        assertFalse(new File(folder.path("out/signed/old.jar")).exists());
        List<String> sources = ProjectFolder.entries(new File(folder.path("out/app-src.jar")));
        // With SINGLE_SOURCE YES, Plain.java is expected as an extracted entry, and the zip itself
        // no longer appears.
        assertTrue(sources.toString(), sources.containsAll(List.of("app/Main.java", "util/Helper.java", "plain/Plain.java")));
        assertFalse(sources.contains("p-src.zip"));
    }

    @Test
    public void buildBeforeArchivingCompilesFirstAndACompileErrorArchivesNothing() throws Exception {
        String jarprj = ProjectFolder.JARPRJ.replace("<BUILD_BEFORE_ARCHIVING>NO", "<BUILD_BEFORE_ARCHIVING>YES")
                .replace("<INCLUDE_ALL_PROJECT_RESOURCE>NO", "<INCLUDE_ALL_PROJECT_RESOURCE>YES");
        // Added.java is written after ProjectFolder compiled classes/, so Added.class can exist
        // only if make compiled src/ first. Include-all then takes it without being listed.
        folder.write("src/app/Added.java", "package app; class Added {}");
        make(jarprj);
        assertTrue(new File(folder.path("classes/app/Added.class")).exists());
        assertTrue(ProjectFolder.entries(new File(folder.path("out/app.jar"))).contains("app/Added.class"));

        // Deleting the jar first makes the later absence check prove that the failed build wrote
        // nothing.
        new File(folder.path("out/app.jar")).delete();
        folder.write("src/app/Broken.java", "package app; class Broken { int x = ; }");
        JarEditor editor = make(jarprj);
        assertFalse(new File(folder.path("out/app.jar")).exists());
        // The log ends on the Compiling line, so nothing after the failed compile ran.
        assertTrue(editor.messageArea.getText().endsWith("Compiling.............."));
    }

    @Test
    public void anErrorIsReportedAndBuildsNoJar() throws Exception {
        // The archive directory now points at notes.txt, an existing plain file, so no jar can be
        // created inside it.
        JarEditor editor = make(ProjectFolder.JARPRJ.replace("$PROJECT_DIR$/out", "$PROJECT_DIR$/notes.txt"));
        assertTrue(editor.messageArea.getText(), editor.messageArea.getText().contains("\nERROR....\n"));
        assertTrue(editor.messageArea.isShowing() || editor.messageAreaScroll.isVisible());
        assertFalse(new File(folder.path("notes.txt/app.jar")).exists());
    }
}
