/*
 * Checks the static helpers jar and main1 of idea.jartool.test.Test against files in a JUnit
 * temporary folder, reading the results back with ProjectFolder.entries.
 */
package idea.jartool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.jar.JarFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScratchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void testJarWritesAManifestOnlyJar() throws Exception {
        File manifest = tmp.newFile("manifest.properties");
        Files.write(manifest.toPath(), "Main-Class: app.Main\n".getBytes("UTF-8"));
        // The manifest is also the only file passed in, yet the expected jar holds just
        // META-INF/MANIFEST.MF.
        assertTrue(idea.jartool.test.Test.jar("a.jar", tmp.getRoot(), manifest, new File[]{manifest}));
        JarFile jar = new JarFile(new File(tmp.getRoot(), "a.jar"));
        assertEquals("app.Main", jar.getManifest().getMainAttributes().getValue("Main-Class"));
        assertEquals(List.of("META-INF/MANIFEST.MF"), ProjectFolder.entries(new File(tmp.getRoot(), "a.jar")));
        jar.close();

        // An empty file list still makes a jar, while a target folder that does not exist makes
        // jar return false.
        assertTrue(idea.jartool.test.Test.jar("b.jar", tmp.getRoot(), new File[0]));
        assertFalse(idea.jartool.test.Test.jar("c.jar", new File(tmp.getRoot(), "missing"), new File[0]));
    }

    /**
     * main1 works in the working folder, so it runs in a JVM of its own started there.
     */
    @Test
    public void testMain1CopiesTheGifOutAndLeavesAJarHoldingIt() throws Exception {
        File resources = tmp.newFolder("resources");
        Files.write(new File(resources, "zip.gif").toPath(), "GIF89a".getBytes("UTF-8"));
        // The working folder must already hold JarPlugin.jar with resources/zip.gif before main1
        // runs.
        ProjectFolder.jar(new File(tmp.getRoot(), "JarPlugin.jar"), tmp.getRoot(), "resources/zip.gif");
        File main = tmp.newFile("Main1.java");
        Files.write(main.toPath(), "class Main1 { public static void main(String[] a) { idea.jartool.test.Test.main1(a); } }".getBytes("UTF-8"));
        // java launches the single source file Main1.java directly, with the test's classpath so
        // idea.jartool.test.Test resolves. directory sets the child JVM's working folder to the
        // temporary root, and its output is discarded.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                main.getPath()).directory(tmp.getRoot()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, process.waitFor());
        // main1 is expected to copy the GIF bytes to ccc.gif and leave JarPlugin.jar holding only
        // ccc.gif.
        assertEquals("GIF89a", new String(Files.readAllBytes(new File(tmp.getRoot(), "ccc.gif").toPath()), "UTF-8"));
        assertEquals(List.of("ccc.gif"), ProjectFolder.entries(new File(tmp.getRoot(), "JarPlugin.jar")));
    }
}
