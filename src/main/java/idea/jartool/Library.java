package idea.jartool;

import java.io.File;

/**
 * A library of the jar project: a signed one is copied beside the archive and named in its
 * Class-Path, an unsigned one is unpacked into the archive.
 */
public class Library {
    /**
     * Absolute or relative path as given; getFileName keeps only its last part, so two libraries
     * with the same file name land on the same copy.
     */
    private String path;
    /**
     * Switched from the library table; JarAction copies a signed library beside the archive and
     * unpacks an unsigned one into it.
     */
    private boolean signed;

    public Library(String _path, boolean _signed) {
        path = _path;
        signed = _signed;
    }

    public String getPath() {
        return path;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    /**
     * The file's own name, "a.jar" for ".../lib/a.jar".
     */
    public String getFileName() {
        return new File(path).getName();
    }
}
