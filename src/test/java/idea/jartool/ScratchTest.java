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
        assertTrue(idea.jartool.test.Test.jar("a.jar", tmp.getRoot(), manifest, new File[]{manifest}));
        JarFile jar = new JarFile(new File(tmp.getRoot(), "a.jar"));
        assertEquals("app.Main", jar.getManifest().getMainAttributes().getValue("Main-Class"));
        assertEquals(List.of("META-INF/MANIFEST.MF"), ProjectFolder.entries(new File(tmp.getRoot(), "a.jar")));
        jar.close();

        assertTrue(idea.jartool.test.Test.jar("b.jar", tmp.getRoot(), new File[0]));
        assertFalse(idea.jartool.test.Test.jar("c.jar", new File(tmp.getRoot(), "missing"), new File[0]));
    }
}
