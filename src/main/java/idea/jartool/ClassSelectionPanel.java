/*
 * Builds a tabbed Swing panel for editing a JarProject's archive settings inside the IntelliJ IDE:
 * archive properties, project resources by directory and class, libraries, extra files, manifest
 * entries and library sources. The constructor first lays out components in jbInit and then
 * attaches models, renderers and listeners in setupGUI. setData must follow, because it supplies
 * the Project and JarProject that loadData, the chooser dialogs and the key handler all read.
 * Edits mostly stay in the table models and text fields until save copies them into the
 * JarProject, but the main class chooser and typing in the version or main class fields write to
 * it at once. Menu items, buttons and two checkboxes are dispatched in actionPerformed by event
 * source, and Delete on three list tables is handled in keyReleased.
 */
package idea.jartool;

import com.intellij.ide.util.TreeClassChooser;
import com.intellij.ide.util.TreeClassChooserFactory;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;

import idea.tableutils.CGCellRenderer;
import idea.tableutils.CheckCellRenderer;
import idea.tableutils.SelectionCellRenderer;
import idea.tableutils.SelectionCheckCellRenderer;
import idea.tableutils.SortButtonRenderer;
import idea.tableutils.SortableHeaderListner;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 * Acts as its own ActionListener and KeyListener, so one handler instance serves every registered
 * widget. Adding a widget means registering this and adding a branch that matches its source.
 */
public class ClassSelectionPanel extends JPanel implements ActionListener, KeyListener {

	private final static Logger LOG = Logger
			.getInstance("#idea.jartool.JarPlugin");
	/**
	 * Set only by setData. loadJars, loadSrcs, selectFiles, selectDir and selectMainClass all use
	 * it, and several of them look up the module whose name equals this project's name.
	 */
	Project project;
	/**
	 * The settings being edited, also set by setData. The manifest listener and keyReleased read
	 * it directly, so setData must run before the user can type or the manifest model can change.
	 */
	JarProject jarProject;
	/**
	 * All six models are created in setupGUI rather than at declaration, so they are still null
	 * while jbInit runs.
	 */
	ManifestTableModel manifestTableModel;
	SingleColumnTableModel fileTableModel;
	SelectionTableModel classTableModel;
	LibraryTableModel libraryTableModel;
	SingleColumnTableModel sourceTableModel;
	DirSelectionTableModel directoryTableModel;

	/**
	 * Holds the directory table on top and the class table below. resetEnabling hides the top pane
	 * when all project resources are included.
	 */
	JSplitPane classTableSplitPanel = new JSplitPane();
	JPanel libraryPanel = new JPanel();
	JScrollPane manifestScroll = new JScrollPane();
	JScrollPane libraryScroll = new JScrollPane();
	JScrollPane sourceScroll = new JScrollPane();
	JScrollPane fileScroll = new JScrollPane();
	JScrollPane classScroll = new JScrollPane();
	JTable manifestTable = new JTable();
	JTable libraryTable = new JTable();
	JTable sourceTable = new JTable();
	JTable fileTable = new JTable();
	JTable classTable = new JTable();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JTable directoryTable = new JTable();
	JScrollPane directoryScroll = new JScrollPane();
	/**
	 * Context menus shown by the mouse adapter in setupGUI; each of their items routes back
	 * through actionPerformed.
	 */
	JPopupMenu popupJar = new JPopupMenu();
	JMenuItem selectJarsMenu = new JMenuItem();
	JMenuItem removeJarsMenu = new JMenuItem();
	JPopupMenu popupSource = new JPopupMenu();
	JMenuItem selectSourceMenu = new JMenuItem();
	JMenuItem removeSourceMenu = new JMenuItem();
	/**
	 * Reorder the selected library rows through shift(-1) and shift(1).
	 */
	JButton moveUpButton = new JButton();
	JButton moveDownButton = new JButton();
	JTabbedPane tabbedPane = new JTabbedPane();
	JPopupMenu popupFiles = new JPopupMenu();
	JMenuItem selectFilesMenu = new JMenuItem();
	JMenuItem removeFilesMenu = new JMenuItem();
	JPanel propertiesPanel = new JPanel();
	JTextField nameText = new JTextField();
	JLabel nameLbl = new JLabel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	/**
	 * buildSourceCheck enables or disables the source archive fields through resetEnabling.
	 * singleSourceCheck and buildProjectCheck get no listener and are only read in save.
	 */
	JCheckBox buildSourceCheck = new JCheckBox();
	JCheckBox singleSourceCheck = new JCheckBox();
	JCheckBox buildProjectCheck = new JCheckBox();
	JLabel archiveDirLabel = new JLabel();
	JTextField archiveDirText = new JTextField();
	JButton archiveDirButton = new JButton();
	Border border1;
	JLabel mainClassLbl = new JLabel();
	JTextField mainClassText = new JTextField();
	JTextField versionText = new JTextField();
	JButton mainClassButton = new JButton();
	JLabel signedPathLabel = new JLabel();
	JTextField signedPathText = new JTextField();
	JLabel sourceNameLabel = new JLabel();
	JTextField sourceNameText = new JTextField();
	JLabel sourceDirLabel = new JLabel();
	JTextField sourceDirText = new JTextField();
	JButton sourceDirButton = new JButton();
	JPopupMenu popupSelectDir = new JPopupMenu();
	JMenuItem selectAllDir = new JMenuItem();
	JMenuItem deSelectAllDir = new JMenuItem();
	JPopupMenu popupSelectClass = new JPopupMenu();
	JMenuItem selectAllClass = new JMenuItem();
	JMenuItem deSelectAllClass = new JMenuItem();
	/**
	 * When ticked, every class and directory is selected and both tables become read-only;
	 * resetEnabling applies this.
	 */
	JCheckBox includeAllprojResCheck = new JCheckBox();

	/**
	 * jbInit must come before setupGUI, because setupGUI adds columns and listeners to components
	 * that jbInit has already created and placed. An exception in either is logged and the
	 * constructor still returns.
	 */
	public ClassSelectionPanel() {
		try {
			jbInit();
			setupGUI();
		} catch (Exception e) {
			LOG.info("Error in ClassSelectionPanel CTOR", e);
			e.printStackTrace();
		}
	}

	/**
	 * Creates and places every component but attaches no data. Menu item listeners are attached
	 * here; the button, checkbox, key and mouse listeners are attached in setupGUI.
	 */
	void jbInit() throws Exception {

		border1 = new EtchedBorder(EtchedBorder.RAISED,
				Color.white, new Color(148, 145, 140));
		setLayout(new GridBagLayout());
		// Each scroll pane gets a fixed 100x100 minimum, preferred and maximum size, so its
		// requested size does not grow with table content. The tab and split layouts decide the
		// space it actually gets.
		fileScroll.setMaximumSize(new Dimension(100, 100));
		fileScroll.setMinimumSize(new Dimension(100, 100));
		fileScroll.setPreferredSize(new Dimension(100, 100));
		libraryScroll.setMaximumSize(new Dimension(100, 100));
		libraryScroll.setMinimumSize(new Dimension(100, 100));
		libraryScroll.setPreferredSize(new Dimension(100, 100));
		classScroll.setMaximumSize(new Dimension(100, 100));
		classScroll.setMinimumSize(new Dimension(100, 100));
		classScroll.setPreferredSize(new Dimension(100, 100));
		directoryScroll.setPreferredSize(new Dimension(100, 100));
		directoryScroll.setMinimumSize(new Dimension(100, 100));
		directoryScroll.setMaximumSize(new Dimension(100, 100));
		manifestScroll.setPreferredSize(new Dimension(100, 100));
		manifestScroll.setMinimumSize(new Dimension(100, 100));
		manifestScroll.setMaximumSize(new Dimension(100, 100));
		selectJarsMenu.setText("Add Jars");
		selectJarsMenu.addActionListener(this);
		removeJarsMenu.setText("Remove Jars");
		removeJarsMenu.addActionListener(this);
		selectSourceMenu.setText("Add Sources");
		selectSourceMenu.addActionListener(this);
		removeSourceMenu.setText("Remove Sources");
		removeSourceMenu.addActionListener(this);
		includeAllprojResCheck.setHorizontalTextPosition(SwingConstants.LEFT);
		includeAllprojResCheck
				.setText("Include All Project Resources");
		popupSource.add(selectSourceMenu);
		popupSource.add(removeSourceMenu);
		selectFilesMenu.setText("Add Files");
		selectFilesMenu.addActionListener(this);
		removeFilesMenu.setText("Remove Files");
		removeFilesMenu.addActionListener(this);
		selectAllDir.setText("Select All");
		selectAllDir.addActionListener(this);
		deSelectAllDir.setText("De-Select All");
		deSelectAllDir.addActionListener(this);
		popupSelectDir.add(selectAllDir);
		popupSelectDir.add(deSelectAllDir);
		selectAllClass.setText("Select All");
		selectAllClass.addActionListener(this);
		deSelectAllClass.setText("De-Select All");
		deSelectAllClass.addActionListener(this);
		popupSelectClass.add(selectAllClass);
		popupSelectClass.add(deSelectAllClass);
		nameLbl.setText("Archive Name");
		propertiesPanel.setLayout(gridBagLayout2);
		buildSourceCheck.setText("Build Source Archive");
		buildSourceCheck.setMargin(new Insets(0, 0, 0, 0));
		archiveDirLabel.setText("Archive Target Dir.");
		signedPathLabel.setText("Path to Signed Libraries");
		archiveDirButton.setMaximumSize(new Dimension(21, 21));
		archiveDirButton.setMinimumSize(new Dimension(21, 21));
		archiveDirButton.setPreferredSize(new Dimension(21, 21));
		archiveDirButton.setMargin(new Insets(0, 0, 0, 0));
		archiveDirButton.setText("...");
		propertiesPanel.setBorder(border1);
		archiveDirText.setText("");
		mainClassLbl.setText("Main Class");
		mainClassButton.setMaximumSize(new Dimension(21, 21));
		mainClassButton.setMinimumSize(new Dimension(21, 21));
		mainClassButton.setPreferredSize(new Dimension(21, 21));
		mainClassButton.setMargin(new Insets(0, 0, 0, 0));
		mainClassButton.setText("...");
		sourceDirButton.setMaximumSize(new Dimension(21, 21));
		sourceDirButton.setMinimumSize(new Dimension(21, 21));
		sourceDirButton.setPreferredSize(new Dimension(21, 21));
		sourceDirButton.setMargin(new Insets(0, 0, 0, 0));
		sourceDirButton.setText("...");
		singleSourceCheck.setText("Extract and add library sources");
		singleSourceCheck
				.setMargin(new Insets(0, 0, 0, 0));
		buildProjectCheck.setText("Build project before archiving");
		buildProjectCheck
				.setMargin(new Insets(0, 0, 0, 0));
		// Vertical split with directories above and classes below, the divider starting at 200
		// pixels.
		classTableSplitPanel.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// Tab order is archive properties, project resources, libraries, other files, manifest and
		// library sources.
		tabbedPane.add("Archive", propertiesPanel);
		tabbedPane.add("Project Resources", classTableSplitPanel);
		tabbedPane.add("Libraries", libraryPanel);
		tabbedPane.add("Other Files", fileScroll);
		tabbedPane.add("Manifest", manifestScroll);
		tabbedPane.add("Library Sources", sourceScroll);
		classTableSplitPanel.setTopComponent(directoryScroll);
		classTableSplitPanel.setBottomComponent(classScroll);
		classTableSplitPanel.setDividerLocation(200);
		sourceDirLabel.setText("Source Target Dir.");
		sourceNameLabel.setText("Source Archive Name");
		libraryPanel.setLayout(new GridBagLayout());
		// The library table spans grid rows 0 and 1 of column 0 and takes all extra space. The up
		// button sits at the bottom of row 0 and the down button at the top of row 1, so the two
		// meet at the vertical middle beside the table.
		libraryPanel.add(libraryScroll, new GridBagConstraints(0, 0, 1, 2, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		moveUpButton.setPreferredSize(new Dimension(30, 30));
		moveDownButton.setPreferredSize(new Dimension(30, 30));
		// Button icons are resolved relative to this class's package directory.
		moveUpButton.setIcon(new ImageIcon(ClassSelectionPanel.class
				.getResource("images/move_up.gif")));
		moveDownButton.setIcon(new ImageIcon(ClassSelectionPanel.class
				.getResource("images/move_down.gif")));
		libraryPanel.add(moveUpButton,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0,
						GridBagConstraints.SOUTH, GridBagConstraints.NONE,
						new Insets(6, 6, 6, 6), 0, 0));
		libraryPanel.add(moveDownButton, new GridBagConstraints(1, 1, 1, 1,
				0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
				new Insets(6, 6, 6, 6), 0, 0));
		buildSourceCheck.setHorizontalTextPosition(SwingConstants.LEFT);
		singleSourceCheck.setHorizontalTextPosition(SwingConstants.LEFT);
		buildProjectCheck.setHorizontalTextPosition(SwingConstants.LEFT);
		add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		// Each table sits in its scroll pane's viewport. The mouse adapter listens on both, so a
		// popup trigger in the empty area below the rows also opens the menu.
		classScroll.getViewport().add(classTable, null);
		directoryScroll.getViewport().add(directoryTable, null);
		fileScroll.getViewport().add(fileTable, null);
		libraryScroll.getViewport().add(libraryTable, null);
		manifestScroll.getViewport().add(manifestTable, null);
		sourceScroll.getViewport().add(sourceTable, null);

		popupJar.add(selectJarsMenu);
		popupJar.add(removeJarsMenu);
		popupFiles.add(selectFilesMenu);
		popupFiles.add(removeFilesMenu);
		// The properties form has nine grid rows: labels in column 0, fields spanning columns 1 to
		// 3, and "..." buttons in column 4. Version and Archive Name span only columns 1 and 2,
		// which leaves column 3 of row 1 for the include-all checkbox.
		propertiesPanel.add(new JLabel("Version"), new GridBagConstraints(0, 0,
				1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		propertiesPanel.add(versionText, new GridBagConstraints(1, 0, 2, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(6, 6, 6, 0), 0, 0));
		propertiesPanel.add(nameLbl, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 6, 6, 6), 0, 0));
		propertiesPanel.add(nameText, new GridBagConstraints(1, 1, 2, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(6, 6, 6, 0), 0, 0));
		propertiesPanel.add(includeAllprojResCheck, new GridBagConstraints(3, 1,
				1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		propertiesPanel.add(archiveDirLabel, new GridBagConstraints(0, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 6, 6, 6), 0, 0));
		propertiesPanel.add(archiveDirText, new GridBagConstraints(1, 2, 3, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		propertiesPanel.add(archiveDirButton, new GridBagConstraints(4, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 0, 6, 6), 0, 0));
		propertiesPanel.add(signedPathLabel, new GridBagConstraints(0, 3, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 6, 6, 6), 0, 0));
		propertiesPanel.add(signedPathText, new GridBagConstraints(1, 3, 3, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		propertiesPanel.add(mainClassLbl, new GridBagConstraints(0, 4, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 6, 6, 6), 0, 0));
		propertiesPanel.add(mainClassText, new GridBagConstraints(1, 4, 3, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		propertiesPanel.add(mainClassButton, new GridBagConstraints(4, 4, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 0, 6, 6), 0, 0));
		// Both source checkboxes share row 5; singleSourceCheck starts at column 2 with an extra
		// left inset of 18.
		propertiesPanel.add(buildSourceCheck, new GridBagConstraints(0, 5, 2, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 5, 6, 6), 0, 0));
		propertiesPanel.add(singleSourceCheck, new GridBagConstraints(2, 5, 2,
				1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 18, 6, 6), 0, 0));
		propertiesPanel.add(sourceNameLabel, new GridBagConstraints(0, 6, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 6, 6, 6), 0, 0));
		propertiesPanel.add(sourceNameText, new GridBagConstraints(1, 6, 3, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		propertiesPanel.add(sourceDirLabel, new GridBagConstraints(0, 7, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 6, 6, 6), 0, 0));
		propertiesPanel.add(sourceDirText, new GridBagConstraints(1, 7, 3, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		propertiesPanel.add(sourceDirButton, new GridBagConstraints(4, 7, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 0, 6, 6), 0, 0));
		propertiesPanel.add(buildProjectCheck, new GridBagConstraints(0, 8, 2,
				1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 5, 6, 6), 0, 0));
	}

	/**
	 * Creates the six models and builds each table's columns by hand, with auto-creation off. View
	 * column i therefore always maps to model column i and takes its width and alignment from the
	 * model's column descriptor. One SortButtonRenderer draws every sortable header, and one
	 * JCheckBox backs the check-column editors of the class, directory and library tables.
	 */
	void setupGUI() {
		// Shared by three DefaultCellEditors. Its alignment ends up as the directory table's
		// check-column alignment, because that table is the last one to set it.
		JCheckBox checkBox = new JCheckBox();
		SortableHeaderListner mouseListner;
		SortButtonRenderer renderer = new SortButtonRenderer();
		CGCellRenderer cgRenderer;
		SelectionCellRenderer selectionRenderer;
		SelectionCheckCellRenderer checkRenderer;
		TableColumn column;

		// Other Files tab: a single column of path strings, with multi-row selection for removal.
		fileTableModel = new SingleColumnTableModel("Files");
		fileTable.setAutoCreateColumnsFromModel(false);
		fileTable.setModel(fileTableModel);
		fileTable.getTableHeader().setReorderingAllowed(false);
		fileTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		mouseListner = new SortableHeaderListner(fileTable.getTableHeader(),
				renderer);
		fileTable.getTableHeader().addMouseListener(mouseListner);
		for (int i = 0; i < fileTableModel.getColumnCount(); i++) {
			cgRenderer = new CGCellRenderer();
			cgRenderer.setHorizontalAlignment(fileTableModel.getColumn(i)
					.getAlignment());
			column = new TableColumn(i,
					fileTableModel.getColumn(i).getWidth(), cgRenderer, null);
			column.setHeaderRenderer(renderer);
			fileTable.addColumn(column);
		}
		// Column 0 of the resources table is the editable selection checkbox. The remaining
		// columns are read-only text drawn by SelectionCellRenderer.
		classTableModel = new SelectionTableModel("Resources");
		classTable.setAutoCreateColumnsFromModel(false);
		classTable.setModel(classTableModel);
		classTable.getTableHeader().setReorderingAllowed(false);
		classTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		classTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		mouseListner = new SortableHeaderListner(classTable.getTableHeader(),
				renderer);
		classTable.getTableHeader().addMouseListener(mouseListner);
		for (int i = 0; i < classTableModel.getColumnCount(); i++) {
			if (i == 0) {
				checkRenderer = new SelectionCheckCellRenderer();
				checkRenderer.setHorizontalAlignment(classTableModel.getColumn(i)
						.getAlignment());
				checkBox.setHorizontalAlignment(classTableModel.getColumn(i)
						.getAlignment());
				DefaultCellEditor edit = new DefaultCellEditor(checkBox);
				column = new TableColumn(i, classTableModel.getColumn(i)
						.getWidth(), checkRenderer, edit);
			} else {
				selectionRenderer = new SelectionCellRenderer();
				selectionRenderer.setHorizontalAlignment(classTableModel.getColumn(i)
						.getAlignment());
				column = new TableColumn(i,
						classTableModel.getColumn(i).getWidth(), selectionRenderer,
						null);
			}
			column.setHeaderRenderer(renderer);
			classTable.addColumn(column);
		}
		// Built with a reference to the class model; this panel still updates both models itself
		// in setDirectorySelectionStatus.
		directoryTableModel = new DirSelectionTableModel("Directories",
				classTableModel);
		directoryTable.setAutoCreateColumnsFromModel(false);
		directoryTable.setModel(directoryTableModel);
		directoryTable.getTableHeader().setReorderingAllowed(false);
		directoryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		directoryTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		mouseListner = new SortableHeaderListner(directoryTable
				.getTableHeader(), renderer);
		directoryTable.getTableHeader().addMouseListener(mouseListner);
		for (int i = 0; i < directoryTableModel.getColumnCount(); i++) {
			if (i == 0) {
				checkRenderer = new SelectionCheckCellRenderer();
				checkRenderer
						.setHorizontalAlignment(directoryTableModel.getColumn(
								i).getAlignment());
				checkBox.setHorizontalAlignment(directoryTableModel.getColumn(
						i).getAlignment());
				DefaultCellEditor edit = new DefaultCellEditor(checkBox);
				column = new TableColumn(i, directoryTableModel.getColumn(i)
						.getWidth(), checkRenderer, edit);
			} else {
				selectionRenderer = new SelectionCellRenderer();
				selectionRenderer
						.setHorizontalAlignment(directoryTableModel.getColumn(
								i).getAlignment());
				column = new TableColumn(i, directoryTableModel.getColumn(i)
						.getWidth(), selectionRenderer, null);
			}
			column.setHeaderRenderer(renderer);
			directoryTable.addColumn(column);
		}

		// Unlike the other tables, the library header gets no sort listener and all of its columns
		// resize together. Row order changes only through the move buttons and selectJars.
		libraryTableModel = new LibraryTableModel();
		libraryTable.setAutoCreateColumnsFromModel(false);
		libraryTable.setModel(libraryTableModel);
		libraryTable.getTableHeader().setReorderingAllowed(false);
		libraryTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		libraryTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		for (int i = 0; i < libraryTableModel.getColumnCount(); i++) {
			// Here column 1, not 0, is the checkbox column. Its editor reuses the shared checkBox.
			if (i == 1) {
				CheckCellRenderer rend = new CheckCellRenderer();
				rend.setHorizontalAlignment(libraryTableModel.getColumn(i)
						.getAlignment());
				column = new TableColumn(i, libraryTableModel.getColumn(i)
						.getWidth(), rend, new DefaultCellEditor(checkBox));
			} else {
				cgRenderer = new CGCellRenderer();
				cgRenderer.setHorizontalAlignment(libraryTableModel.getColumn(
						i).getAlignment());
				column = new TableColumn(i, libraryTableModel.getColumn(i)
						.getWidth(), cgRenderer, null);
			}
			libraryTable.addColumn(column);
		}
		sourceTableModel = new SingleColumnTableModel("Sources");
		sourceTable.setAutoCreateColumnsFromModel(false);
		sourceTable.setModel(sourceTableModel);
		sourceTable.getTableHeader().setReorderingAllowed(false);
		sourceTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		sourceTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		mouseListner = new SortableHeaderListner(sourceTable.getTableHeader(),
				renderer);
		sourceTable.getTableHeader().addMouseListener(mouseListner);
		for (int i = 0; i < sourceTableModel.getColumnCount(); i++) {
			cgRenderer = new CGCellRenderer();
			cgRenderer.setHorizontalAlignment(sourceTableModel.getColumn(i)
					.getAlignment());
			column = new TableColumn(i,
					sourceTableModel.getColumn(i).getWidth(), cgRenderer, null);
			column.setHeaderRenderer(renderer);
			sourceTable.addColumn(column);
		}
		manifestTableModel = new ManifestTableModel();
		manifestTable.setAutoCreateColumnsFromModel(false);
		manifestTable.setModel(manifestTableModel);
		manifestTable.getTableHeader().setReorderingAllowed(false);
		manifestTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		manifestTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		mouseListner = new SortableHeaderListner(manifestTable
				.getTableHeader(), renderer);
		manifestTable.getTableHeader().addMouseListener(mouseListner);
		for (int i = 0; i < manifestTableModel.getColumnCount(); i++) {
			cgRenderer = new CGCellRenderer();
			cgRenderer.setHorizontalAlignment(manifestTableModel.getColumn(i)
					.getAlignment());
			column = new TableColumn(i, manifestTableModel.getColumn(i)
					.getWidth(), cgRenderer, null);
			column.setHeaderRenderer(renderer);
			manifestTable.addColumn(column);
		}
		//add listener so that version and main class info. will be updated
		manifestTableModel.addTableModelListener(new TableModelListener() {
			// Reads from jarProject rather than from the event, so after each manifest change the
			// two fields show whatever jarProject then holds.
			public void tableChanged(TableModelEvent e) {
				versionText.setText(jarProject.getVersion());
				mainClassText.setText(jarProject.getMainClass());
			}
		});
		MouseAdapter mouseAdapter = new MouseAdapter() {
			// some systems, X11 among them, report the popup trigger on press
			public void mousePressed(MouseEvent evt) {
				mouseReleased(evt);
			}

			public void mouseReleased(MouseEvent evt) {
				// The event source picks the menu, and a table and its enclosing scroll pane map
				// to the same menu. The manifest table is never registered, so it has no popup.
				if (evt.isPopupTrigger()) {
					if (evt.getSource() == libraryScroll
							|| evt.getSource() == libraryTable) {
						popupJar.show((Component) evt.getSource(),
								evt.getX(), evt.getY());
					} else if (evt.getSource() == fileScroll
							|| evt.getSource() == fileTable) {
						popupFiles.show((Component) evt.getSource(),
								evt.getX(), evt.getY());
					} else if (evt.getSource() == directoryScroll
							|| evt.getSource() == directoryTable) {
						popupSelectDir.show((Component) evt.getSource(),
								evt.getX(), evt.getY());
					} else if (evt.getSource() == classScroll
							|| evt.getSource() == classTable) {
						popupSelectClass.show((Component) evt.getSource(),
								evt.getX(), evt.getY());
					} else if (evt.getSource() == sourceScroll
							|| evt.getSource() == sourceTable) {
						popupSource.show((Component) evt.getSource(),
								evt.getX(), evt.getY());
					}
				}
			}
		};
		libraryScroll.addMouseListener(mouseAdapter);
		libraryTable.addMouseListener(mouseAdapter);
		fileScroll.addMouseListener(mouseAdapter);
		fileTable.addMouseListener(mouseAdapter);
		directoryScroll.addMouseListener(mouseAdapter);
		directoryTable.addMouseListener(mouseAdapter);
		classScroll.addMouseListener(mouseAdapter);
		classTable.addMouseListener(mouseAdapter);
		sourceTable.addMouseListener(mouseAdapter);
		sourceScroll.addMouseListener(mouseAdapter);
		mainClassButton.addActionListener(this);
		archiveDirButton.addActionListener(this);
		sourceDirButton.addActionListener(this);
		buildSourceCheck.addActionListener(this);
		includeAllprojResCheck.addActionListener(this);
		moveDownButton.addActionListener(this);
		moveUpButton.addActionListener(this);
		// The two text fields copy their text into jarProject as it is typed; the three list
		// tables handle the Delete key.
		versionText.addKeyListener(this);
		mainClassText.addKeyListener(this);
		libraryTable.addKeyListener(this);
		fileTable.addKeyListener(this);
		sourceTable.addKeyListener(this);
	}

	/**
	 * Fills every field from jarProj and gives the manifest model the project before its entries.
	 * It then rebuilds all tables through loadData and finally runs resetEnabling, so the enabled
	 * and visible states match the loaded checkboxes.
	 */
	public void setData(Project project, JarProject jarProj) {
		this.project = project;
		jarProject = jarProj;
		nameText.setText(jarProject.getArchiveName());
		versionText.setText(jarProject.getVersion());
		archiveDirText.setText(jarProj.getArchiveDir());
		signedPathText.setText(jarProj.getSignedLibraryPath());
		buildSourceCheck.setSelected(jarProj.isBuildSourceArchive());
		singleSourceCheck.setSelected(jarProj.isSingleSourceArchive());
		mainClassText.setText(jarProj.getMainClass());
		sourceDirText.setText(jarProj.getSourceDir());
		sourceNameText.setText(jarProj.getSourceName());
		includeAllprojResCheck.setSelected(jarProj.isIncludeAllProjectResources());
		buildProjectCheck.setSelected(jarProj.isBuildBeforeArchiving());
		manifestTableModel.setJarProject(jarProj);
		manifestTableModel.setData(jarProj.getManifestEntries());		
		loadData();
		resetEnabling();
		LOG.info("ClassSelectionPanel setData succefull");
	}

	/**
	 * Rebuilds every table from jarProject and from the classes that JarPlugin.loadClasses
	 * returns. Each model is cleared first, so rows and any unsaved edits in them are discarded.
	 */
	public void loadData() {
		classTableModel.getData().clear();
		directoryTableModel.getData().clear();
		classTableModel
				.getData()
				.addAll(ApplicationManager.getApplication()
						.getComponent(JarPlugin.class).loadClasses(project,
						jarProject));

		// Directory rows are derived from the class paths. Each class value is cut at its last
		// File.separator, and each distinct prefix becomes one row, ticked if jarProject's saved
		// directories contain it. For example, with "/" as the separator, "a/b/C.class" and
		// "a/b/D.class" give the single row "a/b".
		Hashtable<String, String> map = new Hashtable<String, String>();
		SelectionItem si;
		String val;
		for (int i = 0; i < classTableModel.getData().size(); i++) {
			si = (SelectionItem) classTableModel.getData().elementAt(i);
			val = si.getValue().substring(0,
					si.getValue().lastIndexOf(File.separator));
			if (!map.containsKey(val)) {
				map.put(val, val);
				si = new SelectionItem(jarProject.getDirectories().contains(
						val), val);
				directoryTableModel.getData().addElement(si);
			}
		}
		libraryTableModel.getData().clear();
		// Library rows are jarProject's own Library objects, while sources and files are added as
		// strings through toString.
		for (int i = 0; i < jarProject.getLibraries().size(); i++) {
			libraryTableModel.getData().addElement(
					jarProject.getLibraries().elementAt(i));
		}
		sourceTableModel.getData().clear();
		for (int i = 0; i < jarProject.getSources().size(); i++) {
			sourceTableModel.getData().addElement(
					jarProject.getSources().elementAt(i).toString());
		}
		fileTableModel.getData().clear();
		for (int i = 0; i < jarProject.getResources().size(); i++) {
			fileTableModel.getData().addElement(
					jarProject.getResources().elementAt(i).toString());
		}
		// With all project resources included, every class is ticked on load whatever the saved
		// class list says; directories keep their saved ticks.
		if (jarProject.isIncludeAllProjectResources()) {
			setClassSelectionStatus(true);
		}
		// Sorted after the ticks are applied and before the change events fire, so each view
		// redraws once in sorted order.
		Collections.sort(classTableModel.getData());
		Collections.sort(directoryTableModel.getData());
		classTableModel.fireTableDataChanged();
		libraryTableModel.fireTableDataChanged();
		directoryTableModel.fireTableDataChanged();
		fileTableModel.fireTableDataChanged();
		sourceTableModel.fireTableDataChanged();
	}

	/**
	 * Lists the .jar paths among the classes-and-output roots of the module named after the
	 * project. Each entry is pre-ticked if a library with that path is already in the table; paths
	 * are trimmed presentable URLs, the same form isJarAlreadySelected compares.
	 */
	Vector<SelectionItem> loadJars() {
		Vector<SelectionItem> jarEntries = new Vector<SelectionItem>();
		ModuleRootManager rootManager = ModuleRootManager
				.getInstance(ModuleManager.getInstance(project)
						.findModuleByName(project.getName()));
		VirtualFile[] libFiles = rootManager
				.getFiles(OrderRootType.CLASSES_AND_OUTPUT);
		for (VirtualFile f : libFiles) {
			if (f.getPresentableUrl().trim().endsWith(".jar")) {

				SelectionItem si = new SelectionItem(
						isJarAlreadySelected(f.getPresentableUrl().trim()), f
								.getPresentableUrl().trim());
				jarEntries.addElement(si);
			}
		}
		return jarEntries;
	}

	/**
	 * Linear scan for a library whose path equals value exactly.
	 */
	boolean isJarAlreadySelected(String value) {
		for (int i = 0; i < libraryTableModel.getData().size(); i++) {
			if (((Library)libraryTableModel.getData().elementAt(i)).getPath()
					.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Merges the dialog result into the library table in two passes. First, libraries already
	 * listed and still ticked are kept as the same objects in their old order, and their dialog
	 * entries are removed. Then the remaining ticked entries are appended as new Library objects.
	 * For example, if the table holds [x, y] and the dialog ticks y and z, the table becomes [y,
	 * z], keeping y's object and dropping x.
	 */
	void selectJars() {
		try {
			SelectionDialog dlg = new SelectionDialog(true);
			dlg.setTitle("Available Jars");
			dlg.setSize(600, 400);
			dlg.setData(loadJars());
			dlg.show();
			if (!dlg.isCancelled()) {
				SelectionItem si;
				Vector<SelectionItem> tempEntries = dlg.getData();
				// Snapshot of the current rows, taken before the table is cleared and refilled.
				Vector<Library> prevSel = (Vector<Library>) libraryTableModel
						.getData().clone();
				libraryTableModel.getData().clear();
				for (int j = 0; j < prevSel.size(); j++) {
					String value = prevSel.elementAt(j).getPath();
					for (int i = 0; i < tempEntries.size(); i++) {
						si = tempEntries.elementAt(i);
						if (si.isSelected() && si.getValue().equals(value)) {
							libraryTableModel.getData().addElement(
									prevSel.elementAt(j));
							tempEntries.removeElementAt(i);
							// Steps back so the element that slid into the removed slot is
							// examined next and no entry is skipped.
							i--;
						}
					}
				}
				for (int i = 0; i < tempEntries.size(); i++) {
					si = tempEntries.elementAt(i);
					if (si.isSelected()) {
						libraryTableModel.getData().addElement(
								new Library(si.getValue(), false));
					}
				}
				libraryTableModel.fireTableDataChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the selected rows and then selects a surviving row. Its index is the last selected
	 * index minus the number of rows removed, floored at 0: removing rows 2 and 3 of 6 leaves 4
	 * rows and selects row 1, the row just above the removed block.
	 */
	void removeJars() {
		int[] jarNos = libraryTable.getSelectedRows();
		Vector<Library> selJars = new Vector<Library>();
		for (int a : jarNos) {
			selJars.addElement((Library)libraryTableModel.getData().elementAt(a));
		}
		libraryTableModel.getData().removeAll(selJars);
		libraryTableModel.fireTableDataChanged();
		if (jarNos.length > 0 && !libraryTableModel.getData().isEmpty()) {
			int row = Math.max(0, jarNos[jarNos.length - 1] - selJars.size());
			libraryTable.setRowSelectionInterval(row, row);
		}
	}

	/**
	 * Works like loadJars but reads the source roots and accepts both .jar and .zip paths. The
	 * rows carry plain path strings, not Library objects.
	 */
	Vector<SelectionItem> loadSrcs() {
		Vector<SelectionItem> srcEntries = new Vector<SelectionItem>();
		ModuleRootManager rootManager = ModuleRootManager
				.getInstance(ModuleManager.getInstance(project)
						.findModuleByName(project.getName()));
		VirtualFile[] libFiles = rootManager.getFiles(OrderRootType.SOURCES);
		for (VirtualFile f : libFiles) {
			if (f.getPresentableUrl().trim().endsWith(".jar")
					|| f.getPresentableUrl().trim().endsWith(".zip")) {

				SelectionItem si = new SelectionItem(
						isSourceAlreadySelected(f.getPresentableUrl().trim()),
						f.getPresentableUrl().trim());
				srcEntries.addElement(si);
			}
		}
		return srcEntries;
	}

	boolean isSourceAlreadySelected(String value) {
		for (int i = 0; i < sourceTableModel.getData().size(); i++) {
			if (sourceTableModel.getData().elementAt(i).toString().equals(
					value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike selectJars, the table is replaced outright by the ticked dialog entries in dialog
	 * order. A source path that loadSrcs no longer offers is dropped.
	 */
	void selectSrcs() {
		try {
			SelectionDialog dlg = new SelectionDialog(true);
			dlg.setTitle("Available Sources");
			dlg.setSize(300, 400);
			dlg.setData(loadSrcs());
			dlg.show();
			if (!dlg.isCancelled()) {
				SelectionItem si;
				Vector<SelectionItem> tempEntries = dlg.getData();
				sourceTableModel.getData().clear();
				for (int i = 0; i < tempEntries.size(); i++) {
					si = tempEntries.elementAt(i);
					if (si.isSelected()) {
						sourceTableModel.getData().addElement(si.getValue());
					}
				}
				sourceTableModel.fireTableDataChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same removal and reselection rule as removeJars, applied to path strings.
	 */
	void removeSrcs() {
		int[] srcNo = sourceTable.getSelectedRows();
		Vector<String> selSrc = new Vector<String>();
		for (int a : srcNo) {
			selSrc.addElement(sourceTableModel.getData().elementAt(a).toString());
		}
		sourceTableModel.getData().removeAll(selSrc);
		sourceTableModel.fireTableDataChanged();
		if (srcNo.length > 0 && !sourceTableModel.getData().isEmpty()) {
			int row = Math.max(0, srcNo[srcNo.length - 1] - selSrc.size());
			sourceTable.setRowSelectionInterval(row, row);
		}
	}

	/**
	 * The chooser accepts files only, several at once. Each chosen path is appended unless an
	 * identical string is already listed, so duplicates are skipped and the existing order is
	 * kept.
	 */
	void selectFiles() {
		VirtualFile[] choosenFiles = FileChooserFactory.getInstance()
				.createFileChooser(
						new FileChooserDescriptor(true, false, false, false,
								false, true), project).choose(null, project);

		for (VirtualFile file : choosenFiles) {
			if (!fileTableModel.getData().contains(file.getPresentableUrl())) {
				fileTableModel.getData().addElement(file.getPresentableUrl());
			}
		}
		fileTableModel.fireTableDataChanged();
	}

	/**
	 * Same removal and reselection rule as removeJars, applied to the Other Files table.
	 */
	void removeFiles() {
		int[] fileNo = fileTable.getSelectedRows();
		Vector<String> selFiles = new Vector<String>();
		for (int a : fileNo) {
			selFiles.addElement(fileTableModel.getData().elementAt(a).toString());
		}
		fileTableModel.getData().removeAll(selFiles);
		fileTableModel.fireTableDataChanged();
		if (fileNo.length > 0 && !fileTableModel.getData().isEmpty()) {
			int row = Math.max(0, fileNo[fileNo.length - 1] - selFiles.size());
			fileTable.setRowSelectionInterval(row, row);
		}
	}

	/**
	 * Writes every field and table back into jarProject, trimming text fields here. Each list is
	 * cleared before it is refilled, so removed entries do not survive. Classes and directories
	 * are saved as the values of ticked rows only.
	 */
	public void save() {
		jarProject.setArchiveName(nameText.getText().trim());
		jarProject.setVersion(versionText.getText().trim());
		jarProject.setMainClass(mainClassText.getText().trim());
		jarProject.setArchiveDir(archiveDirText.getText().trim());
		jarProject.setSignedLibraryPath(signedPathText.getText().trim()); 
		jarProject.setBuildSourceArchive(buildSourceCheck.isSelected());
		jarProject.setSingleSourceArchive(singleSourceCheck.isSelected());
		jarProject.setSourceDir(sourceDirText.getText().trim());
		jarProject.setSourceName(sourceNameText.getText().trim());
		jarProject.setIncludeAllProjectResources(includeAllprojResCheck
				.isSelected());
		jarProject.setBuildBeforeArchiving(buildProjectCheck.isSelected());
		jarProject.getLibraries().clear();
		jarProject.getLibraries().addAll(libraryTableModel.getData());
		jarProject.getSources().clear();
		jarProject.getSources().addAll(sourceTableModel.getData());
		jarProject.getResources().clear();
		jarProject.getResources().addAll(fileTableModel.getData());
		jarProject.getClasses().clear();
		for (int i = 0; i < classTableModel.getData().size(); i++) {
			SelectionItem si = (SelectionItem) classTableModel.getData()
					.elementAt(i);
			if (si.isSelected()) {
				jarProject.getClasses().addElement(si.getValue());
			}
		}
		jarProject.getDirectories().clear();
		for (int i = 0; i < directoryTableModel.getData().size(); i++) {
			SelectionItem si = (SelectionItem) directoryTableModel.getData()
					.elementAt(i);
			if (si.isSelected()) {
				jarProject.getDirectories().addElement(si.getValue());
			}
		}
	}

	public Project getProject() {
		return project;
	}

	public JarProject getJarProject() {
		return jarProject;
	}

	/**
	 * Dispatches by the identity of the event source; a source with no branch is ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == selectJarsMenu) {
			selectJars();
		} else if (e.getSource() == removeJarsMenu) {
			removeJars();
		} else if (e.getSource() == selectSourceMenu) {
			selectSrcs();
		} else if (e.getSource() == removeSourceMenu) {
			removeSrcs();
		} else if (e.getSource() == selectFilesMenu) {
			selectFiles();
		} else if (e.getSource() == removeFilesMenu) {
			removeFiles();
		} else if (e.getSource() == mainClassButton) {
			selectMainClass();
		} else if (e.getSource() == includeAllprojResCheck) {
			// Ticking the include-all box first updates enabled states and then ticks all
			// directories and classes. Unticking it clears them all, so manual choices are
			// replaced either way.
			resetEnabling();
			setDirectorySelectionStatus(includeAllprojResCheck.isSelected());
		} else if (e.getSource() == buildSourceCheck) {
			resetEnabling();
		} else if (e.getSource() == moveDownButton) {
			shift(1);
		} else if (e.getSource() == moveUpButton) {
			shift(-1);
		} else if (e.getSource() == archiveDirButton) {
			// On cancel selectDir returns an empty string, which clears the field.
			archiveDirText.setText(selectDir());
		} else if (e.getSource() == sourceDirButton) {
			sourceDirText.setText(selectDir());
		} else if (e.getSource() == selectAllClass) {
			setClassSelectionStatus(true);
		} else if (e.getSource() == deSelectAllClass) {
			setClassSelectionStatus(false);
		} else if (e.getSource() == selectAllDir) {
			setDirectorySelectionStatus(true);
		} else if (e.getSource() == deSelectAllDir) {
			setDirectorySelectionStatus(false);
		}
	}

	/**
	 * Sets every class row to status and redraws the table; the class model is not checked for
	 * editability here.
	 */
	private void setClassSelectionStatus(boolean status) {
		for (int i = 0; i < classTableModel.getData().size(); i++) {
			((SelectionItem) classTableModel.getData().elementAt(i)).setSelected(status);
		}
		classTableModel.fireTableDataChanged();

	}

	/**
	 * Sets every directory to status and then every class as well; the class change is made
	 * explicitly here.
	 */
	private void setDirectorySelectionStatus(boolean status) {
		for (int i = 0; i < directoryTableModel.getData().size(); i++) {
			((SelectionItem) directoryTableModel.getData().elementAt(i))
					.setSelected(status);
		}
		directoryTableModel.fireTableDataChanged();
		setClassSelectionStatus(status);
	}

	/**
	 * Moves the selected library rows as one block by value, -1 for up and +1 for down. The rows
	 * are taken out and reinserted at the first selected index plus value in the shortened list.
	 * The move is skipped if that index falls outside 0 to the shortened size. With 5 rows,
	 * selecting 1 and 2 with value 1 leaves 3 rows, puts the block in at 2 and reselects rows 2 to
	 * 3; selecting row 0 with value -1 gives -1, so nothing moves.
	 */
	private void shift(int value) {
		int[] sel = libraryTable.getSelectedRows();
		// Needs a selection and at least two rows.
		if (sel != null && sel.length > 0
				&& libraryTableModel.getData().size() > 1) {
			Vector<Library> temp = new Vector<Library>();
			temp.addAll(libraryTableModel.getData());
			Vector<Library> t = new Vector<Library>();
			for (int a : sel) {
				t.addElement(temp.elementAt(a));
			}
			temp.removeAll(t);
			if (sel[0] + value <= temp.size() && sel[0] + value >= 0) {
				temp.addAll(sel[0] + value, t);
				libraryTableModel.getData().clear();
				libraryTableModel.getData().addAll(temp);
				libraryTableModel.fireTableDataChanged();
				libraryTable.setRowSelectionInterval(sel[0] + value,
						sel[sel.length - 1] + value);
			}
		}
	}

	/**
	 * Derives every enabled and visible state from the two checkboxes alone, so it can run after
	 * setData or after either box is toggled.
	 */
	private void resetEnabling() {
		singleSourceCheck.setEnabled(buildSourceCheck.isSelected());
		sourceDirText.setEnabled(buildSourceCheck.isSelected());
		sourceNameText.setEnabled(buildSourceCheck.isSelected());
		sourceDirButton.setEnabled(buildSourceCheck.isSelected());
		classTableModel.setEditable(!includeAllprojResCheck.isSelected());
		directoryTableModel.setEditable(!includeAllprojResCheck.isSelected());
		selectAllClass.setEnabled(!includeAllprojResCheck.isSelected());
		selectAllDir.setEnabled(!includeAllprojResCheck.isSelected());
		deSelectAllClass.setEnabled(!includeAllprojResCheck.isSelected());
		deSelectAllDir.setEnabled(!includeAllprojResCheck.isSelected());
		if (includeAllprojResCheck.isSelected()) {
			directoryScroll.setVisible(false);
		} else {
			directoryScroll.setVisible(true);
			// The divider is put back at 200 pixels whenever the directory pane is shown again.
			classTableSplitPanel.setDividerLocation(200);
		}
	}

	/**
	 * Opens a single-folder chooser. It returns the first chosen folder's presentable path, or an
	 * empty string when nothing is chosen.
	 */
	private String selectDir() {
		VirtualFile[] choosenDir = FileChooserFactory.getInstance()
				.createFileChooser(
						new FileChooserDescriptor(false, true, false, false,
								false, false), project).choose(null, project);

		if (choosenDir != null && choosenDir.length > 0) {
			return choosenDir[0].getPresentableUrl();
		}
		return "";
	}

	private void selectMainClass() {
		// accept only classes declaring "public static void main"
		TreeClassChooser.ClassFilter filter = new TreeClassChooser.ClassFilter() {
			public boolean isAccepted(PsiClass pc) {
				for (PsiMethod method : pc.getMethods()) {
					if (method.getName().equals("main")
							&& method.getReturnType().getPresentableText()
									.equals("void")
							&& method.getModifierList().hasModifierProperty(
									"static")
							&& method.getModifierList().hasModifierProperty(
									"public")) {

						return true;
					}
				}
				return false;
			}
		};

		// Searches the module named after the project together with its dependencies.
		GlobalSearchScope scope = GlobalSearchScope
				.moduleWithDependenciesScope(ModuleManager.getInstance(project)
						.findModuleByName(project.getName()));

		TreeClassChooser chooser = TreeClassChooserFactory.getInstance(project)
				.createWithInnerClassesScopeChooser("Select Main Class", scope,
						filter, null);

		chooser.showDialog();
		// The chosen class's qualified name goes into both the field and jarProject at once,
		// without waiting for save.
		if (chooser.getSelectedClass() != null) {
			mainClassText.setText(chooser.getSelectedClass()
					.getQualifiedName());
			jarProject.setMainClass(chooser.getSelectedClass()
					.getQualifiedName());
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		// Pressing Delete on a list table removes the selected rows.
		if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			if (e.getSource() == libraryTable) {
				removeJars();
			} else if (e.getSource() == sourceTable) {
				removeSrcs();
			} else if (e.getSource() == fileTable) {
				removeFiles();
			}
		}
		// The version and main class are copied into jarProject on every key release. This keeps
		// the manifest listener of setupGUI in step with what is being typed.
		if (e.getSource() == versionText) {
			// Stores the untrimmed text; save trims it later.
			jarProject.setVersion(versionText.getText());
		} else if (e.getSource() == mainClassText) {
			jarProject.setMainClass(mainClassText.getText());
		}
	}

	/**
	 * Logs visibility, size and Swing's paramString at info level for diagnosing layout.
	 */
	public void debugInfo() {
		LOG.info("ClassSelectioPanel Panel Visible: " + this.isVisible()
				+ " Size: " + this.getSize().toString());
		LOG.info("ClassSelectioPanel: " + this.paramString());
	}
}
