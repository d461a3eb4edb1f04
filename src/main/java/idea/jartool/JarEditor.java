/*
 * Swing panel that IntelliJ shows as the editor for a jar project file: a vertical split with a
 * class selection panel above a message area that starts hidden, and a row of Clean, Make, Save
 * and Refresh buttons below. The constructor builds and wires the widgets, but setData must supply
 * the IDE project and jar project before refresh, save, clean or make can use them. Button clicks
 * go through actionPerformed: save has the selection panel save and then writes the jar project's
 * document to this editor's file, make saves and then hands both projects to JarAction.createJar,
 * and clean deletes two output files. Other code can show, clear and append to the message area.
 */
package idea.jartool;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.FilteringListModel;

import idea.jartool.actions.JarAction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

public class JarEditor extends JPanel  implements ActionListener, PropertyChangeListener, FileEditor {
    VirtualFile virtualFile=null;

    ClassSelectionPanel classSelectionPanel = null;
    FilteringListModel fm = null;
    JButton saveButton = new JButton();
    JPanel buttonPanel = new JPanel();
    JButton makeButton = new JButton();
    JButton cleanButton = new JButton();
    JButton refreshButton = new JButton();


    private JarProject jarProject = null;
    private Project project = null;
    JScrollPane messageAreaScroll = new JScrollPane();
    JTextArea messageArea = new JTextArea();
    JSplitPane mainSplitPane = new JSplitPane();

    private static final Logger LOG = Logger.getInstance("#idea.jartool.JarPlugin");

    /**
     * Any exception from building the UI is logged and printed, not rethrown, so the constructor
     * returns an editor even if it is only partly built.
     */
    public JarEditor(VirtualFile _virtualFile) {
            try {
                virtualFile=_virtualFile;
                jbInit();
                setupGUI();
                LOG.info("JarEditor Constucted and initialized");
            }
            catch(Exception e) {
               LOG.info("Error in JarEditor CTOR",e);
                e.printStackTrace();
            }
    }
    private void jbInit() throws Exception {
        // Created first because the split pane set up below takes it as its top component.
        classSelectionPanel = new ClassSelectionPanel();
        this.setDebugGraphicsOptions(0);
        this.setLayout( new GridBagLayout() );
        saveButton.setMaximumSize(new Dimension(80, 21));
        saveButton.setMinimumSize(new Dimension(80, 21));
        saveButton.setPreferredSize(new Dimension(80, 21));
        saveButton.setRequestFocusEnabled(true);
        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        makeButton.setText("Make");
        makeButton.setMnemonic('M');
        makeButton.setRequestFocusEnabled(true);
        makeButton.setPreferredSize(new Dimension(80, 21));
        makeButton.setMinimumSize(new Dimension(80, 21));
        makeButton.setMaximumSize(new Dimension(80, 21));
        cleanButton.setText("Clean");
        cleanButton.setMnemonic('C');
        cleanButton.setRequestFocusEnabled(true);
        cleanButton.setPreferredSize(new Dimension(80, 21));
        cleanButton.setMinimumSize(new Dimension(80, 21));
        cleanButton.setMaximumSize(new Dimension(80, 21));
        refreshButton.setText("Refresh");
        refreshButton.setMnemonic('R');
        refreshButton.setRequestFocusEnabled(true);
        refreshButton.setPreferredSize(new Dimension(80, 21));
        refreshButton.setMinimumSize(new Dimension(80, 21));
        refreshButton.setMaximumSize(new Dimension(80, 21));
        messageArea.setSize(300, 200);
        messageArea.setBackground(Color.WHITE);
        messageArea.setEditable(false);
        messageArea.setAutoscrolls(true);
        messageArea.setBorder(BorderFactory.createEtchedBorder());
        messageAreaScroll.getViewport().add(messageArea);
        mainSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        mainSplitPane.setTopComponent(classSelectionPanel);
        mainSplitPane.setBottomComponent(messageAreaScroll);
        mainSplitPane.setResizeWeight(.6);
        mainSplitPane.setOneTouchExpandable(true);

        // The split pane fills grid row 0 and takes all spare space (weights 1.0 and 1.0); the
        // button panel in row 2 takes only spare width (weighty 0), so it keeps its own height at
        // the bottom.
        this.add(mainSplitPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
        this.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                                                   , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        buttonPanel.add(cleanButton, null);
        buttonPanel.add(makeButton, null);
        buttonPanel.add(saveButton, null);
        buttonPanel.add(refreshButton, null);


    }


    /**
     * Must run after jbInit, since it registers this panel on the buttons built there and hides
     * the message area it laid out.
     */
    void setupGUI(){
        refreshButton.addActionListener(this);
        cleanButton.addActionListener(this);
        saveButton.addActionListener(this);
        makeButton.addActionListener(this);
        showMessageBox(false);
    }
    /**
     * refresh, save, clean and make all dereference jarProject, so they throw NullPointerException
     * until this has been called.
     */
    public void setData(Project _project, JarProject _jarProject) {
                project = _project;
                jarProject = _jarProject;
    }
    public void refresh(){
           // JarPlugin.createEditor calls this right after setData, so the panel is filled when
           // the editor opens.
           classSelectionPanel.setData(project,jarProject);
    }
    public VirtualFile getVirtualFile() {
        return virtualFile;
    }

   /**
    * The selection panel saves first, then createDoc is written to the editor file's path with
    * "\n" as line separator; a write failure is only printed, so callers are not told.
    */
   public void save(){
        classSelectionPanel.save();
        try{
          JDOMUtil.writeDocument(jarProject.createDoc(),virtualFile.getPath(), "\n");
        }catch(Exception e){
            e.printStackTrace();
        }
   }

    /**
     * Buttons are identified by comparing the event source with each field.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getSource()==saveButton){
            save();
        } else if(e.getSource()==refreshButton){
            refresh();
        } else if(e.getSource()==cleanButton){
            clean();
        } else if(e.getSource()==makeButton){
            // Saving before createJar means the jar is built after the current selection has been
            // written out.
            save();
            new JarAction().createJar(jarProject,project);
        }

    }
    /**
     * Each path is directory, File.separator and name; with archive dir "out" and name "app.jar"
     * on Unix the first file is "out/app.jar"; a missing file is skipped and the result of delete
     * is not checked.
     */
    private void clean() {
        File file = new File(jarProject.getArchiveDir() + File.separator + jarProject.getArchiveName());
        if (file.exists()) {
            file.delete();
        }
        file = new File(jarProject.getSourceDir() + File.separator + jarProject.getSourceName());
        if (file.exists()) {
            file.delete();
        }
    }
    public void propertyChange(PropertyChangeEvent evt) {

    }

    public JarProject getJarProject(){
            return jarProject;
        }

    public JComponent getComponent() {
        return this;
    }

    public JComponent getPreferredFocusedComponent() {
        return this;
    }

    public String getName() {
        return "Jar Editor";
    }

    public FileEditorState getState(FileEditorStateLevel level) {
         // A new state object is made on each call, and it reports that it can be merged with any
         // other state.
         return new FileEditorState(){
            public boolean canBeMergedWith(FileEditorState fileEditorState, FileEditorStateLevel fileEditorStateLevel) {
                return true;
            }
        };
    }

    /**
     * Hiding only changes visibility; showing also puts the scroll pane back as the split pane's
     * bottom component.
     */
    public void showMessageBox(boolean bShow){
        messageAreaScroll.setVisible(bShow);
        if(bShow){
            mainSplitPane.setBottomComponent(messageAreaScroll);
        }

    }
    public void clearMessages(){
        messageArea.setText("");
    }
    public void appendMessage(String message) {
        // The text is appended as given; no line break is added.
        messageArea.append(message);
    }

    public void setState(FileEditorState fileEditorState) {
    }

    public boolean isModified() {
        return true;
    }

    public boolean isValid() {
        return super.isValid();
    }

    public void selectNotify() {
    }

    public void deselectNotify() {
    }

    public BackgroundEditorHighlighter getBackgroundHighlighter() {
        return null;
    }

    public FileEditorLocation getCurrentLocation() {
        return null;
    }

    public StructureViewBuilder getStructureViewBuilder() {
        return null;
    }

    public <T> T getUserData(Key<T> tKey) {
        return null;
    }

    public <T> void putUserData(Key<T> tKey, T t) {
    }

    public void dispose() {
    }

    /**
     * Logs this panel's visibility, size and parameter string, then lets the selection panel log
     * its own.
     */
    public void debugInfo(){
        LOG.info("Editor Panel Visible: "+isVisible()+ " Size: " + getSize().toString());
        LOG.info("Panel: "+paramString());

        classSelectionPanel.debugInfo();
    }

}
