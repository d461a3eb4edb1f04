/*
 * Drives the plug-in's jar-project editor through ProjectFolder. Each test writes demo.jarprj into
 * a fresh demo project and opens it with the plug-in's createEditor. It then works the editor's
 * panel fields, table models and buttons directly, without showing a window. Finally it checks
 * either the widgets or what was written to disk. The tests cover which file names the plug-in
 * accepts, loading a project file into the tables, saving with $PROJECT_DIR$-relative paths and
 * reading them back, saving on dispose, and the refresh and clean buttons.
 */
package idea.jartool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;

public class JarEditorTest {
    @Rule
    public ProjectFolder folder = new ProjectFolder();

    /**
     * Collects the values of the rows whose isSelected is true, in table order, so a test can
     * compare only the ticked entries with a list of paths. Every row must be a SelectionItem, or
     * the cast throws ClassCastException.
     */
    static Vector<String> checked(Vector<?> rows) {
        Vector<String> values = new Vector<String>();
        for (Object row : rows) {
            if (((SelectionItem) row).isSelected())
                values.add(((SelectionItem) row).getValue());
        }
        return values;
    }

    @Test
    public void opensJarProjectFilesInAnyLetterCase() throws Exception {
        // Acceptance hangs on the ".jarprj" suffix in any letter case: "a.JarPrj" passes, "a.xml"
        // fails, and the bare name "jarprj" fails because it lacks the dot.
        assertTrue(folder.plugin.accept(folder.project, new VirtualFile(new File("a.JarPrj"))));
        assertFalse(folder.plugin.accept(folder.project, new VirtualFile(new File("a.xml"))));
        assertFalse(folder.plugin.accept(folder.project, new VirtualFile(new File("jarprj"))));

        JarEditor editor = folder.open(ProjectFolder.JARPRJ);
        // addNotify, setSize and validate lay the component tree out without a visible frame,
        // which is what gives the split pane a nonzero width.
        editor.addNotify();
        editor.setSize(800, 600);
        editor.validate();
        assertTrue(editor.mainSplitPane.getWidth() > 0);
        ClassSelectionPanel panel = editor.classSelectionPanel;
        assertEquals("app.jar", panel.nameText.getText());
        assertEquals(folder.path("out"), panel.archiveDirText.getText());
        assertEquals("app.Main", panel.mainClassText.getText());
        assertEquals("signed", panel.signedPathText.getText());
        assertTrue(panel.buildSourceCheck.isSelected());
        // rows come from classes/, sorted; the listed directory selects its class
        assertEquals(3, panel.classTableModel.getRowCount());
        // Row 0 is the nested class because '$' sorts before '.', so "Main$Inner.class" comes
        // ahead of "Main.class" in the sorted paths.
        assertEquals(folder.path("classes/app/Main$Inner.class"), panel.classTableModel.getValueAt(0, 1));
        // Main.class is ticked because CLASSES lists it, and Helper.class because DIRECTORIES
        // lists its folder classes/util. Main$Inner.class stays unticked.
        assertEquals(List.of(folder.path("classes/app/Main.class"), folder.path("classes/util/Helper.class")),
                checked(panel.classTableModel.getData()));
        assertEquals(List.of(folder.path("classes/util")), checked(panel.directoryTableModel.getData()));
        // Two directory rows, of which only classes/util, the one named in DIRECTORIES, is ticked.
        assertEquals(2, panel.directoryTableModel.getRowCount());
        assertEquals(folder.path("lib/s.jar"), panel.libraryTableModel.getValueAt(0, 0));
        // Column 1 of the library table holds the SIGNED flag: true for s.jar and false for p.jar,
        // as JARPRJ sets them.
        assertEquals(true, panel.libraryTableModel.getValueAt(0, 1));
        assertEquals(false, panel.libraryTableModel.getValueAt(1, 1));
        assertEquals(folder.path("lib/p-src.zip"), panel.sourceTableModel.getValueAt(0, 0));
        assertEquals(folder.path("conf/app.properties"), panel.fileTableModel.getValueAt(0, 0));
        // Manifest-Version and Main-Class fill the first two rows, ahead of the Built-By entry
        // taken from MANIFEST.
        assertEquals("Manifest-Version", panel.manifestTableModel.getValueAt(0, 0));
        assertEquals("1.0", panel.manifestTableModel.getValueAt(0, 1));
        assertEquals("app.Main", panel.manifestTableModel.getValueAt(1, 1));
        assertEquals("Built-By", panel.manifestTableModel.getValueAt(2, 0));
        assertEquals("tests", panel.manifestTableModel.getValueAt(2, 1));
        // Three entries yet 100 rows, so the test expects the model to carry a fixed number of
        // rows beyond the filled ones.
        assertEquals(100, panel.manifestTableModel.getRowCount());
    }

    @Test
    public void anEmptyJarProjectStillOpensAndSaves() throws Exception {
        // An empty file still opens: the name field is blank, but the class table still lists the
        // three class files found under classes/.
        JarEditor editor = folder.open("");
        assertEquals("", editor.classSelectionPanel.nameText.getText());
        assertEquals(3, editor.classSelectionPanel.classTableModel.getRowCount());
        editor.classSelectionPanel.nameText.setText("new.jar");
        editor.saveButton.doClick();
        // A second createEditor on the same VirtualFile reads the file as Save left it, so this
        // checks the round trip through disk.
        JarEditor reopened = (JarEditor) folder.plugin.createEditor(folder.project, editor.getVirtualFile());
        assertEquals("new.jar", reopened.getJarProject().getArchiveName());
    }

    @Test
    public void saveWritesProjectRelativePathsThatReadBackTheSame() throws Exception {
        // shared.jar lies in the temporary root, the parent of demo, so its relative form must
        // climb out as $PROJECT_DIR$/../shared.jar.
        File outside = new File(folder.getRoot(), "shared.jar");
        JarEditor editor = folder.open(ProjectFolder.JARPRJ);
        ClassSelectionPanel panel = editor.classSelectionPanel;
        panel.libraryTableModel.getData().add(new Library(outside.getPath(), true));
        // The surrounding spaces are dropped on the way through save and load, since "2.0" is what
        // is read back.
        panel.versionText.setText(" 2.0 ");
        editor.saveButton.doClick();

        String saved = new String(Files.readAllBytes(new File(folder.dir, "demo.jarprj").toPath()), "UTF-8");
        assertTrue(saved, saved.contains("<ARCHIVE_DIRECTORY>$PROJECT_DIR$/out</ARCHIVE_DIRECTORY>"));
        assertTrue(saved, saved.contains("<ELEMENT>$PROJECT_DIR$/classes/util/Helper.class</ELEMENT>"));
        assertTrue(saved, saved.contains("<ELEMENT SIGNED=\"true\">$PROJECT_DIR$/../shared.jar</ELEMENT>"));
        // No absolute demo path may remain in the file, so even a path outside the project is
        // written relative to $PROJECT_DIR$.
        assertFalse(saved, saved.contains(folder.dir.getPath()));

        JarProject read = folder.plugin.loadJarProject(folder.project, editor.getVirtualFile());
        JarProject jarProject = editor.getJarProject();
        assertEquals("2.0", read.getVersion());
        assertEquals(jarProject.getArchiveDir(), read.getArchiveDir());
        assertEquals(jarProject.getClasses(), read.getClasses());
        assertEquals(jarProject.getDirectories(), read.getDirectories());
        // Index 2, because the two libraries from JARPRJ come first and the added one is appended
        // after them.
        assertEquals(outside.getPath(), read.getLibraries().elementAt(2).getPath());
        assertTrue(read.getLibraries().elementAt(2).isSigned());
        assertEquals(jarProject.getSources(), read.getSources());
        assertEquals(jarProject.getResources(), read.getResources());
        assertEquals("Built-By", read.getManifestEntries().elementAt(2).getName());
    }

    @Test
    public void closingTheEditorSavesItUnlessItsFileCouldNotBeRead() throws Exception {
        JarEditor editor = folder.open(ProjectFolder.JARPRJ);
        editor.classSelectionPanel.nameText.setText("closed.jar");
        // disposeEditor alone must write the pending name change, with no Save click.
        folder.plugin.disposeEditor(editor);
        assertEquals("closed.jar", folder.plugin.loadJarProject(folder.project, editor.getVirtualFile()).getArchiveName());

        // The first 100 characters cut the XML mid-element. Disposing an editor opened on it must
        // leave the file byte for byte as written, so nothing is saved over it.
        String unreadable = ProjectFolder.JARPRJ.substring(0, 100);
        folder.plugin.disposeEditor(folder.open(unreadable));
        assertEquals(unreadable, new String(Files.readAllBytes(new File(folder.dir, "demo.jarprj").toPath()), "UTF-8"));
    }

    @Test
    public void refreshListsNewClassesAndCleanDeletesBothArchives() throws Exception {
        JarEditor editor = folder.open(ProjectFolder.JARPRJ);
        // Extra.class is written after the editor opened, so only the refresh click can raise the
        // class rows from 3 to 4.
        folder.write("classes/app/Extra.class", "");
        editor.refreshButton.doClick();
        assertEquals(4, editor.classSelectionPanel.classTableModel.getRowCount());

        // Clean removes the archive (ARCHIVE_NAME in ARCHIVE_DIRECTORY) and the source jar
        // (SOURCE_NAME in SOURCE_DIR). In JARPRJ both lie in out/.
        File archive = folder.write("out/app.jar", "");
        File source = folder.write("out/app-src.jar", "");
        editor.cleanButton.doClick();
        assertFalse(archive.exists());
        assertFalse(source.exists());
    }
}
