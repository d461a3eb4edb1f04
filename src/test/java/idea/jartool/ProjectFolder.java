/*
 * Serves as a JUnit rule. TemporaryFolder's before() creates the temporary root, and the override
 * then fills demo/ under it: it compiles sources with the system compiler, packs the library jars
 * by hand, writes the remaining files, and opens a Project on demo. Tests then use open to write
 * demo.jarprj and get its editor, path to build the absolute strings the widgets show, write to
 * add files after setup, and entries to list a jar's contents. JARPRJ is the shared project text
 * that the tests vary by string replacement.
 */
package idea.jartool;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.rules.TemporaryFolder;

/**
 * A project folder "demo" as the host reads it: src/ compiled into classes/, lib/ with a signed
 * and a plain jar and a source zip, other files, and a jar project demo.jarprj, opened through the
 * plug-in that plugin.xml registers. Made anew in a temporary folder for each test.
 */
public class ProjectFolder extends TemporaryFolder {
    /**
     * Tests alter this text with replace on exact substrings such as "<BUILD_BEFORE_ARCHIVING>NO"
     * and "<CLASSES><ELEMENT>". A change of spelling or order here makes those replacements find
     * nothing, and the tests then run unaltered.
     */
    public static final String JARPRJ = "<JAR><VERSION>1.0</VERSION><ARCHIVE_NAME>app.jar</ARCHIVE_NAME>"
            + "<ARCHIVE_DIRECTORY>$PROJECT_DIR$/out</ARCHIVE_DIRECTORY><MAIN_CLASS>app.Main</MAIN_CLASS>"
            + "<BUILD_SOURCE>YES</BUILD_SOURCE><SINGLE_SOURCE>NO</SINGLE_SOURCE>"
            + "<BUILD_BEFORE_ARCHIVING>NO</BUILD_BEFORE_ARCHIVING><SOURCE_DIR>$PROJECT_DIR$/out</SOURCE_DIR>"
            + "<SOURCE_NAME>app-src.jar</SOURCE_NAME><INCLUDE_ALL_PROJECT_RESOURCE>NO</INCLUDE_ALL_PROJECT_RESOURCE>"
            + "<SIGNED_LIBRARY_PATH>signed</SIGNED_LIBRARY_PATH>"
            + "<CLASSES><ELEMENT>$PROJECT_DIR$/classes/app/Main.class</ELEMENT></CLASSES>"
            + "<LIBRARIES><ELEMENT SIGNED=\"true\">$PROJECT_DIR$/lib/s.jar</ELEMENT>"
            + "<ELEMENT SIGNED=\"false\">$PROJECT_DIR$/lib/p.jar</ELEMENT></LIBRARIES>"
            + "<SOURCES><ELEMENT>$PROJECT_DIR$/lib/p-src.zip</ELEMENT></SOURCES>"
            + "<RESOURCES><ELEMENT>$PROJECT_DIR$/conf/app.properties</ELEMENT></RESOURCES>"
            + "<DIRECTORIES><ELEMENT>$PROJECT_DIR$/classes/util</ELEMENT></DIRECTORIES>"
            + "<MANIFEST><ELEMENT KEY=\"Built-By\" VALUE=\"tests\"/></MANIFEST></JAR>";

    /**
     * The demo project folder. It is null until before() runs, so write and path only work inside
     * a test.
     */
    public File dir;
    public Project project;
    /**
     * Taken from the application's components when the rule instance is created, before before()
     * runs.
     */
    public JarPlugin plugin = ApplicationManager.getApplication().getComponent(JarPlugin.class);

    protected void before() throws Throwable {
        // Must come first: getRoot fails until TemporaryFolder has created the root.
        super.before();
        File parent = getRoot();
        dir = new File(parent, "demo");
        // Main names signed.Lib only as a string for Class.forName, so it compiles without the
        // library on the classpath. Its nested Inner yields the extra file Main$Inner.class.
        write("src/app/Main.java", "package app; public class Main { public static void main(String[] a) throws Exception {"
                + " System.out.println(util.Helper.greet() + Class.forName(\"signed.Lib\")); } static class Inner {} }");
        write("src/util/Helper.java", "package util; public class Helper { public static String greet() { return \"hi\"; }"
                + " static void main(String[] a) {} }");
        // Both files are compiled in one call so Main resolves util.Helper. The output goes under
        // classes/ in the package folders app/ and util/.
        javac(new File(dir, "classes"), new File(dir, "src/app/Main.java"), new File(dir, "src/util/Helper.java"));
        File libClasses = new File(parent, "libclasses");
        // write resolves against dir, so "../" puts the library sources beside demo, outside the
        // project.
        write("../libsrc/signed/Lib.java", "package signed; public class Lib {}");
        write("../libsrc/plain/Plain.java", "package plain; public class Plain {}");
        javac(libClasses, new File(parent, "libsrc/signed/Lib.java"), new File(parent, "libsrc/plain/Plain.java"));
        // Each entry name is also the path under root whose bytes are copied, so one name both
        // locates the file and names it in the jar.
        jar(new File(dir, "lib/s.jar"), libClasses, "signed/Lib.class");
        jar(new File(dir, "lib/p.jar"), libClasses, "plain/Plain.class");
        jar(new File(dir, "lib/p-src.zip"), new File(parent, "libsrc"), "plain/Plain.java");
        write("conf/app.properties", "a=b");
        // A plain file, which MakeTest uses as an archive directory that cannot hold a jar.
        write("notes.txt", "notes");
        project = new Project(dir);
        // Opened last, after every file exists.
        project.open();
    }

    public File write(String path, String text) throws Exception {
        File file = new File(dir, path);
        // Creates any missing parent folders. Files.write then replaces an existing file's
        // contents.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    static void javac(File classes, File... sources) {
        Vector<String> args = new Vector<String>();
        args.add("-d");
        args.add(classes.getPath());
        for (File source : sources) {
            args.add(source.getPath());
        }
        // The null streams leave the compiler on the standard input, output and error streams.
        ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0]));
    }

    static void jar(File jar, File root, String... entries) throws Exception {
        jar.getParentFile().mkdirs();
        // No manifest is written, so these jars hold only the named entries, in the order given.
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        for (String entry : entries) {
            out.putNextEntry(new JarEntry(entry));
            out.write(Files.readAllBytes(new File(root, entry).toPath()));
        }
        out.close();
    }

    /**
     * Writes demo.jarprj and opens it in the plug-in's editor.
     */
    public JarEditor open(String jarprj) throws Exception {
        // Each call overwrites demo.jarprj, so every open in a test edits the same file.
        return (JarEditor) plugin.createEditor(project, new VirtualFile(write("demo.jarprj", jarprj)));
    }

    public String path(String relative) {
        return new File(dir, relative).getPath();
    }

    public static Vector<String> entries(File jar) throws Exception {
        Vector<String> names = new Vector<String>();
        JarFile file = new JarFile(jar);
        // Names come in JarFile's enumeration order, including META-INF/MANIFEST.MF where the jar
        // has one.
        for (Enumeration<JarEntry> e = file.entries(); e.hasMoreElements(); ) {
            names.add(e.nextElement().getName());
        }
        file.close();
        return names;
    }
}
