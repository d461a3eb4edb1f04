/*
 * Tests ClassSelectionPanel on an editor opened over the fixture jar project. The tests drive its
 * table models, buttons, menus and key handlers directly, then check the tables and the JarProject
 * after save. Dialogs are replaced by anonymous FileChooserFactory and TreeClassChooserFactory
 * subclasses that install themselves through ourInstance in their initializers. These stubs record
 * the descriptor, filter and scope the panel passes them and return fixed answers.
 */
package idea.jartool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.intellij.ide.util.TreeClassChooser;
import com.intellij.ide.util.TreeClassChooserFactory;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDialog;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import com.intellij.openapi.vfs.VirtualFile;

import idea.tableutils.SortableHeaderListner;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class ClassSelectionPanelTest {
    @Rule
    public ProjectFolder folder = new ProjectFolder();
    /**
     * A fresh panel is opened for each test by setUp, so no test sees another test's edits.
     */
    ClassSelectionPanel panel;

    @Before
    public void setUp() throws Exception {
        panel = folder.open(ProjectFolder.JARPRJ).classSelectionPanel;
    }

    /**
     * Turns SelectionItem rows into "true /path" strings and other rows into their toString, so
     * tables can be compared with List.of.
     */
    static Vector<String> values(Vector<?> rows) {
        Vector<String> values = new Vector<String>();
        for (Object row : rows) {
            values.add(row instanceof SelectionItem ? ((SelectionItem) row).isSelected() + " " + ((SelectionItem) row).getValue()
                    : row.toString());
        }
        return values;
    }

    @Test
    public void checkingADirectoryChecksItsClassesAndIncludeAllSelectsEverything() {
        panel.directoryTableModel.setValueAt(true, 0, 0);
        // Rows sort by path, and '$' sorts before '.', so Main$Inner.class comes before
        // Main.class.
        assertEquals(List.of("true " + folder.path("classes/app/Main$Inner.class"), "true " + folder.path("classes/app/Main.class"),
                "true " + folder.path("classes/util/Helper.class")), values(panel.classTableModel.getData()));
        // Unchecking directory row 1 unchecks only its class, Helper, which is the third class
        // row.
        panel.directoryTableModel.setValueAt(false, 1, 0);
        assertEquals("false " + folder.path("classes/util/Helper.class"), values(panel.classTableModel.getData()).elementAt(2));

        panel.deSelectAllClass.doClick();
        assertTrue(JarEditorTest.checked(panel.classTableModel.getData()).isEmpty());
        panel.selectAllDir.doClick();
        assertEquals(3, JarEditorTest.checked(panel.classTableModel.getData()).size());
        // Select-all-directories checks both directories and, through them, all three classes.
        assertEquals(2, JarEditorTest.checked(panel.directoryTableModel.getData()).size());
        panel.deSelectAllDir.doClick();
        assertTrue(JarEditorTest.checked(panel.classTableModel.getData()).isEmpty());

        // Include-all checks every class, makes both tables read-only, disables the select buttons
        // and hides the directory list. The save keeps all three classes.
        panel.includeAllprojResCheck.doClick();
        assertEquals(3, JarEditorTest.checked(panel.classTableModel.getData()).size());
        assertFalse(panel.classTableModel.isCellEditable(0, 0));
        assertFalse(panel.directoryTableModel.isCellEditable(0, 0));
        assertFalse(panel.selectAllClass.isEnabled());
        assertFalse(panel.directoryScroll.isVisible());
        panel.save();
        assertTrue(panel.getJarProject().isIncludeAllProjectResources());
        assertEquals(3, panel.getJarProject().getClasses().size());
    }

    @Test
    public void librariesAreListedRemovedSignedAndMoved() throws Exception {
        // An empty x.jar in lib is listed unchecked, while the project's own p.jar and s.jar are
        // checked.
        folder.write("lib/x.jar", "");
        Vector<SelectionItem> jars = panel.loadJars();
        assertEquals(List.of("true " + folder.path("lib/p.jar"), "true " + folder.path("lib/s.jar"), "false " + folder.path("lib/x.jar")),
                values(jars));

        Library p = (Library) panel.libraryTableModel.getData().elementAt(1);
        // Column 1 of the library table is the signed flag, and it writes straight into the
        // Library object.
        panel.libraryTableModel.setValueAt(true, 1, 1);
        assertTrue(p.isSigned());
        panel.libraryTable.setRowSelectionInterval(1, 1);
        panel.moveUpButton.doClick();
        assertSame(p, panel.libraryTableModel.getData().elementAt(0));
        assertEquals(0, panel.libraryTable.getSelectedRow());
        // Moving up from row 0 changes nothing, and moving down takes p back to row 1.
        panel.moveUpButton.doClick();
        assertSame(p, panel.libraryTableModel.getData().elementAt(0));
        panel.moveDownButton.doClick();
        assertSame(p, panel.libraryTableModel.getData().elementAt(1));

        panel.libraryTable.setRowSelectionInterval(0, 0);
        panel.removeJarsMenu.doClick();
        panel.save();
        assertEquals(List.of(p), panel.getJarProject().getLibraries());
        // The manifest value keeps the signed folder and a trailing space.
        assertEquals("signed/p.jar ", panel.getJarProject().getSignedLibraryManifestValue());
    }

    @Test
    public void sourcesAndFilesAreListedAddedAndRemoved() throws Exception {
        folder.write("lib/q-src.zip", "");
        assertEquals(List.of("true " + folder.path("lib/p-src.zip"), "false " + folder.path("lib/q-src.zip")), values(panel.loadSrcs()));

        final Vector<FileChooserDescriptor> given = new Vector<FileChooserDescriptor>();
        // The initializer installs the stub as the factory instance. Every chooser it makes
        // answers with the same two files.
        new FileChooserFactory() {
            {
                ourInstance = this;
            }

            public FileChooserDialog createFileChooser(FileChooserDescriptor descriptor, Project project) {
                given.add(descriptor);
                return new FileChooserDialog() {
                    public VirtualFile[] choose(VirtualFile toSelect, Project project) {
                        return new VirtualFile[]{new VirtualFile(new File(folder.path("notes.txt"))),
                                new VirtualFile(new File(folder.path("conf/app.properties")))};
                    }
                };
            }
        };
        panel.selectFilesMenu.doClick();
        assertEquals(1, given.size());
        // The file table sorts by path, so conf/app.properties comes before notes.txt.
        assertEquals(List.of(folder.path("conf/app.properties"), folder.path("notes.txt")), values(panel.fileTableModel.getData()));
        // The archive folder button uses the same stub, so its text becomes the first chosen file.
        panel.archiveDirButton.doClick();
        assertEquals(folder.path("notes.txt"), panel.archiveDirText.getText());

        panel.fileTable.setRowSelectionInterval(0, 0);
        panel.removeFilesMenu.doClick();
        assertEquals(List.of(folder.path("notes.txt")), values(panel.fileTableModel.getData()));
        // After the removal the selection moves to the row that took its place.
        assertEquals(0, panel.fileTable.getSelectedRow());

        panel.sourceTable.setRowSelectionInterval(0, 0);
        // Releasing Delete on the source table removes its selected row, just like the remove
        // menus.
        panel.keyReleased(new KeyEvent(panel.sourceTable, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
        assertEquals(0, panel.sourceTableModel.getRowCount());
        panel.save();
        assertTrue(panel.getJarProject().getSources().isEmpty());
        assertEquals(List.of(folder.path("notes.txt")), panel.getJarProject().getResources());
    }

    @Test
    public void manifestRowsStayInStepWithTheArchiveTab() {
        // Manifest row 0 holds the version, and editing it updates the archive tab field.
        panel.manifestTableModel.setValueAt("2.0", 0, 1);
        assertEquals("2.0", panel.versionText.getText());
        panel.mainClassText.setText("app.Other");
        // A key release in the main class field copies its text into manifest row 1.
        panel.keyReleased(new KeyEvent(panel.mainClassText, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_R, 'r'));
        assertEquals("app.Other", panel.manifestTableModel.getValueAt(1, 1));
        // Row 3 is a new entry; save keeps it in that position among the manifest entries.
        panel.manifestTableModel.setValueAt("Sealed", 3, 0);
        panel.manifestTableModel.setValueAt("true", 3, 1);
        panel.save();
        JarProject jarProject = panel.getJarProject();
        assertEquals("2.0", jarProject.getVersion());
        assertEquals("Sealed", jarProject.getManifestEntries().elementAt(3).getName());
        assertEquals("true", jarProject.getManifestEntries().elementAt(3).getValue());
    }

    @Test
    public void mainClassChooserAcceptsOnlyPublicStaticVoidMain() {
        final Vector<TreeClassChooser.ClassFilter> filters = new Vector<TreeClassChooser.ClassFilter>();
        final Vector<GlobalSearchScope> scopes = new Vector<GlobalSearchScope>();
        new TreeClassChooserFactory() {
            {
                ourInstance = this;
            }

            public TreeClassChooser createWithInnerClassesScopeChooser(String title, GlobalSearchScope scope,
                                                                       TreeClassChooser.ClassFilter classFilter, PsiClass initialClass) {
                filters.add(classFilter);
                scopes.add(scope);
                return new TreeClassChooser() {
                    public void showDialog() {
                    }

                    public PsiClass getSelectedClass() {
                        // The stub always returns util.Helper, whatever the filter accepts.
                        return JavaPsiFacade.getInstance(null).findClass("util.Helper", scopes.elementAt(0));
                    }
                };
            }
        };
        panel.mainClassButton.doClick();
        JavaPsiFacade facade = JavaPsiFacade.getInstance(folder.project);
        // The filter accepts app.Main but rejects util.Helper and the inner class, each checked
        // against the scope the panel passed in.
        assertTrue(filters.elementAt(0).isAccepted(facade.findClass("app.Main", scopes.elementAt(0))));
        assertFalse(filters.elementAt(0).isAccepted(facade.findClass("util.Helper", scopes.elementAt(0))));
        assertFalse(filters.elementAt(0).isAccepted(facade.findClass("app.Main$Inner", scopes.elementAt(0))));
        assertNull(facade.findClass("app.Missing", scopes.elementAt(0)));
        // The chosen class reaches both the field and the project without a save.
        assertEquals("util.Helper", panel.mainClassText.getText());
        assertEquals("util.Helper", panel.getJarProject().getMainClass());
    }

    @Test
    public void buildSourceArchiveEnablesItsFields() {
        // The fixture starts with the source archive on, so the first click turns it off and
        // disables its fields.
        panel.buildSourceCheck.doClick();
        assertFalse(panel.sourceDirText.isEnabled());
        assertFalse(panel.singleSourceCheck.isEnabled());
        panel.buildSourceCheck.doClick();
        assertTrue(panel.sourceNameText.isEnabled());
        assertTrue(panel.sourceDirButton.isEnabled());
    }

    @Test
    public void clickingAHeaderSortsAscendingThenDescending() {
        JTable table = panel.classTable;
        SortableHeaderListner listener = null;
        for (Object l : table.getTableHeader().getMouseListeners()) {
            if (l instanceof SortableHeaderListner)
                listener = (SortableHeaderListner) l;
        }
        // A point 5 pixels inside the header of column 1, the path column.
        int x = table.getTableHeader().getHeaderRect(1).x + 5;
        MouseEvent click = new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false);
        listener.mouseClicked(click);
        // First click: ascending, so Main$Inner.class is first.
        assertEquals(folder.path("classes/app/Main$Inner.class"), panel.classTableModel.getValueAt(0, 1));
        listener.mouseClicked(click);
        // A second click on the same column sorts descending, so Helper.class is first.
        assertEquals(folder.path("classes/util/Helper.class"), panel.classTableModel.getValueAt(0, 1));
        int check = table.getTableHeader().getHeaderRect(0).x + 5;
        // Sorting by the check column puts unchecked rows first, since false sorts before true.
        listener.mouseClicked(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, check, 5, 1, false));
        assertEquals(false, panel.classTableModel.getValueAt(0, 0));
    }
}
