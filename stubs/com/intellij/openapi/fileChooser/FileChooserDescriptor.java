// Stands in for IntelliJ IDEA: what a file chooser lets choose.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptor {
    boolean chooseFiles;
    boolean chooseFolders;
    boolean chooseMultiple;

    public FileChooserDescriptor(boolean _chooseFiles, boolean _chooseFolders, boolean chooseJars,
                                 boolean chooseJarsAsFiles, boolean chooseJarContents, boolean _chooseMultiple) {
        // The jar flags are ignored.
        chooseFiles = _chooseFiles;
        chooseFolders = _chooseFolders;
        chooseMultiple = _chooseMultiple;
    }
}
