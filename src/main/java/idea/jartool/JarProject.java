/*
 * Holds one project's jar-building settings and converts them to and from a JDOM document. read
 * fills the fields from a saved document, turning each stored path back into an absolute one
 * through PathConverter and projectPathDirs. createDoc writes the fields out again under the same
 * element names, with paths made relative, so projectPathDirs has to be set before either call.
 * Manifest rows live in manifestEntries, and createDoc writes the Manifest-Version and Main-Class
 * rows from the version and mainClass fields. Flags are stored as YES or NO, and library signing
 * as true or false.
 */
package idea.jartool;

import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.tools.ant.taskdefs.Manifest;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

public class JarProject {
    /**
     * Names of the XML elements and attributes. read looks up the same names that createDoc
     * writes, so changing one makes documents saved earlier stop matching it. COMPONENT_NAME names
     * the root element, which read does not check.
     */
    public static String COMPONENT_NAME = "JAR";
    public static String VERSION = "VERSION";
    public static String ARCHIVE_NAME = "ARCHIVE_NAME";
    public static String ARCHIVE_DIRECTORY = "ARCHIVE_DIRECTORY";
    public static String MAIN_CLASS = "MAIN_CLASS";
    public static String INCLUDE_ALL_PROJECT_RESOURCE = "INCLUDE_ALL_PROJECT_RESOURCE";
    public static String BUILD_BEFORE_ARCHIVING = "BUILD_BEFORE_ARCHIVING";
    public static String BUILD_SOURCE = "BUILD_SOURCE";
    public static String SINGLE_SOURCE = "SINGLE_SOURCE";
    public static String SOURCE_NAME = "SOURCE_NAME";
    public static String SOURCE_DIR = "SOURCE_DIR";
    public static String SIGNED_LIBRARY_PATH = "SIGNED_LIBRARY_PATH";
    /**
     * Attribute on each library item. read counts a library as signed only when its value is
     * exactly true, with case mattering.
     */
    public static String ATTR_SIGNED = "SIGNED";
    /**
     * Name of each item inside the list elements CLASSES, LIBRARIES, SOURCES, RESOURCES,
     * DIRECTORIES and MANIFEST.
     */
    public static String ELEMENT = "ELEMENT";
    public static String CLASSES = "CLASSES";
    public static String SOURCES = "SOURCES";
    public static String RESOURCES = "RESOURCES";
    public static String LIBRARIES = "LIBRARIES";
    public static String DIRECTORIES = "DIRECTORIES";
    public static String MANIFEST = "MANIFEST";

    /**
     * Starts empty, so a document without a VERSION element still gives the Manifest-Version row a
     * string value.
     */
    private String version = "";

    private String mainClass;
    private String archiveDir;
    private String signedLibraryPath;
    private boolean buildBeforeArchiving;
    private boolean buildSourceArchive;
    private boolean includeAllProjectResources;
    /**
     * Unlike the other strings, sourceName and sourceDir start out null until they are set or
     * read.
     */
    private String sourceName;
    private String sourceDir;
    private String archiveName;
    private Vector<String> classes = new Vector<String>();
    private Vector<String> sources = new Vector<String>();
    private Vector<String> resources = new Vector<String>();
    private Vector<Library> libraries = new Vector<Library>();
    private Vector<String> directories = new Vector<String>();
    /**
     * The project directory followed by its ancestors, as built by setProjectPathDirs(String), and
     * null until set. PathConverter.toRelativePath calls isEmpty on it, so createDoc needs it set.
     * read needs it for any stored path that starts with the project marker.
     */
    private Vector<String> projectPathDirs;
    private boolean singleSourceArchive;

    /**
     * Rows of the manifest editor. read puts the Manifest-Version and Main-Class rows first, then
     * the saved entries, then blank rows.
     */
    private Vector<Manifest.Attribute> manifestEntries = new Vector<Manifest.Attribute>(30);

    public JarProject() {
        mainClass = "";
        archiveDir = "";
        archiveName = "";
        signedLibraryPath = "";
    }

    public Vector<String> getProjectPathDirs() {
        return projectPathDirs;
    }

    public void setProjectPathDirs(Vector<String> projectPathDirs) {
        this.projectPathDirs = projectPathDirs;
    }

    /**
     * Collects the directory and each ancestor, nearest first, and stops before the file system
     * root, which has no parent. For /home/u/proj this gives /home/u/proj, /home/u and /home, and
     * index n is the directory that n .. segments after the project marker stand for. A relative
     * path yields only its own segments, so a single name such as proj gives an empty list.
     */
    public void setProjectPathDirs(String projectPath) {
        File f = new File(projectPath);
        projectPathDirs = new Vector<String>(1);
        while (f.getParentFile() != null) {
            projectPathDirs.addElement(f.getAbsolutePath());
            f = f.getParentFile();
        }
    }

    public String getArchiveName() {
        return archiveName;
    }

    public void setArchiveName(String archiveName) {
        this.archiveName = archiveName;
    }

    public String getMainClass() {
        return mainClass;
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    public String getArchiveDir() {
        return archiveDir;
    }

    public void setArchiveDir(String archiveDir) {
        this.archiveDir = archiveDir;
    }

    public Vector<String> getClasses() {
        return classes;
    }

    public void setClasses(Vector<String> classes) {
        this.classes = classes;
    }

    public Vector<String> getResources() {
        return resources;
    }

    public void setResources(Vector<String> resources) {
        this.resources = resources;
    }

    public Vector<Library> getLibraries() {
        return libraries;
    }

    public void setLibraries(Vector<Library> libraries) {
        this.libraries = libraries;
    }


    public boolean isBuildSourceArchive() {
        return buildSourceArchive;
    }

    public void setBuildSourceArchive(boolean buildSourceArchive) {
        this.buildSourceArchive = buildSourceArchive;
    }


    public Vector<String> getDirectories() {
        return directories;
    }

    public void setDirectories(Vector<String> directories) {
        this.directories = directories;
    }


    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    public Vector<String> getSources() {
        return sources;
    }

    public void setSources(Vector<String> sources) {
        this.sources = sources;
    }

    public boolean isSingleSourceArchive() {
        return singleSourceArchive;
    }

    public void setSingleSourceArchive(boolean singleSourceArchive) {
        this.singleSourceArchive = singleSourceArchive;
    }

    public boolean isIncludeAllProjectResources() {
        return includeAllProjectResources;
    }

    public void setIncludeAllProjectResources(boolean includeAllProjectResources) {
        this.includeAllProjectResources = includeAllProjectResources;
    }

    public boolean isBuildBeforeArchiving() {
        return buildBeforeArchiving;
    }

    public void setBuildBeforeArchiving(boolean buildBeforeArchiving) {
        this.buildBeforeArchiving = buildBeforeArchiving;
    }


    public String getSignedLibraryPath() {
        return signedLibraryPath;
    }

    public void setSignedLibraryPath(String signedLibraryPath) {
        this.signedLibraryPath = signedLibraryPath;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Vector<Manifest.Attribute> getManifestEntries() {
        return manifestEntries;
    }

    public void setManifestEntries(Vector<Manifest.Attribute> manifestEntries) {
        this.manifestEntries = manifestEntries;
    }

    /**
     * Builds a space-separated list of the signed libraries, walking from the last library to the
     * first. With signedLibraryPath "lib" and signed libraries whose file names are a.jar and then
     * b.jar, this gives "lib/b.jar lib/a.jar ": a Class-Path takes "/" on every system. The trailing
     * space is included. A null or empty signedLibraryPath adds no prefix.
     */
    public String getSignedLibraryManifestValue() {
        String _val = "";
        for (int i = libraries.size() - 1; i >= 0; --i) {
            Library _library = libraries.elementAt(i);
            if (!_library.isSigned())
                continue;

            if (signedLibraryPath != null && !signedLibraryPath.equals("")) {
                _val += signedLibraryPath + "/";
            }
            _val += _library.getFileName().trim() + " ";
        }
        return _val;
    }

    /**
     * Parses a document written by createDoc into this object. Stored paths pass through
     * PathConverter.toAbsolutePath, so projectPathDirs must cover every .. depth they use.
     */
    @SuppressWarnings("unchecked")
    public void read(Document doc) throws InvalidDataException {
        try {
            Element root = doc.getRootElement();
            // VERSION and SIGNED_LIBRARY_PATH are optional and keep their current values when
            // absent. Every other element below is expected: when one is missing, getChild returns
            // null and the next call throws, which ends the read.
            if (root.getChild(VERSION) != null)
                version = root.getChild(VERSION).getTextTrim();
            archiveName = root.getChild(ARCHIVE_NAME).getTextTrim();
            archiveDir = PathConverter.toAbsolutePath(projectPathDirs, root.getChild(ARCHIVE_DIRECTORY).getTextTrim());
            mainClass = root.getChild(MAIN_CLASS).getTextTrim();
            // Only the text YES, in any case, turns a flag on; anything else, NO included, turns
            // it off.
            buildSourceArchive = root.getChild(BUILD_SOURCE).getTextTrim().equalsIgnoreCase("YES");
            singleSourceArchive = root.getChild(SINGLE_SOURCE).getTextTrim().equalsIgnoreCase("YES");
            sourceDir = PathConverter.toAbsolutePath(projectPathDirs, root.getChild(SOURCE_DIR).getTextTrim());
            sourceName = root.getChild(SOURCE_NAME).getTextTrim();
            includeAllProjectResources = root.getChild(INCLUDE_ALL_PROJECT_RESOURCE).getTextTrim().equalsIgnoreCase("YES");
            buildBeforeArchiving = root.getChild(BUILD_BEFORE_ARCHIVING).getTextTrim().equalsIgnoreCase("YES");
            if (root.getChild(SIGNED_LIBRARY_PATH) != null) {
                signedLibraryPath = root.getChild(SIGNED_LIBRARY_PATH).getTextTrim();
            }
            // Items are appended to the existing vectors without clearing them first, so reading
            // twice into one object duplicates every entry.
            Element elm = root.getChild(CLASSES);
            List list = elm.getChildren(ELEMENT);
            Iterator iterator = list.listIterator();
            while (iterator.hasNext()) {
                classes.addElement(PathConverter.toAbsolutePath(projectPathDirs, ((org.jdom.Element) iterator.next()).getTextTrim()));
            }

            elm = root.getChild(LIBRARIES);
            list = elm.getChildren(ELEMENT);
            iterator = list.iterator();
            while (iterator.hasNext()) {
                Element tempElm = (Element) iterator.next();
                // The path comes from the text and the signed flag from the SIGNED attribute; a
                // missing attribute, or any value other than exactly true, means unsigned.
                libraries.add(new Library(PathConverter.toAbsolutePath(projectPathDirs, tempElm.getTextTrim()),
                        tempElm.getAttribute(ATTR_SIGNED) != null && tempElm.getAttribute(ATTR_SIGNED).getValue().equals("true")));
            }

            elm = root.getChild(SOURCES);
            list = elm.getChildren(ELEMENT);
            iterator = list.iterator();
            while (iterator.hasNext()) {
                sources.add(PathConverter.toAbsolutePath(projectPathDirs, ((org.jdom.Element) iterator.next()).getTextTrim()));
            }


            elm = root.getChild(RESOURCES);
            list = elm.getChildren(ELEMENT);
            iterator = list.iterator();
            while (iterator.hasNext()) {
                resources.add(PathConverter.toAbsolutePath(projectPathDirs, ((org.jdom.Element) iterator.next()).getTextTrim()));
            }

            elm = root.getChild(DIRECTORIES);
            list = elm.getChildren(ELEMENT);
            iterator = list.iterator();
            while (iterator.hasNext()) {
                directories.add(PathConverter.toAbsolutePath(projectPathDirs, ((org.jdom.Element) iterator.next()).getTextTrim()));
            }

            // The two fixed rows come from the fields just read, so they are always first and
            // their values follow VERSION and MAIN_CLASS, not the MANIFEST section.
            manifestEntries.addElement(new Manifest.Attribute("Manifest-Version", version));
            manifestEntries.addElement(new Manifest.Attribute("Main-Class", mainClass));

            elm = root.getChild(MANIFEST);
            if (elm != null) {
                list = elm.getChildren(ELEMENT);
                iterator = list.iterator();
                while (iterator.hasNext()) {
                    Element item = (Element) iterator.next();
                    Attribute attr = item.getAttribute("KEY");
                    // Rows without a KEY are dropped. Saved rows for the two fixed keys, matched
                    // ignoring case, are skipped so they don't appear twice. A missing VALUE
                    // becomes an empty string.
                    if (attr == null ||
                            attr.getValue().equalsIgnoreCase("Main-Class") ||
                            attr.getValue().equalsIgnoreCase("Manifest-Version"))
                        continue;

                    manifestEntries.add(new Manifest.Attribute(attr.getValue(),
                            item.getAttribute("VALUE") != null ? item.getAttribute("VALUE").getValue() : ""));
                }
            }
            // pad with blank entries up to 100 rows
            int count = 100 - manifestEntries.size();
            // With the two fixed rows and five saved ones, 7 rows exist and 93 blank ones are
            // added; with 100 or more rows, count is zero or negative and nothing is added.
            if (count > 0) {
                for (int i = 0; i < count; ++i) {
                    manifestEntries.addElement(new Manifest.Attribute("", ""));
                }
            }
        } catch (Exception e) {
            // Any exception is printed and read returns normally, keeping whatever fields and rows
            // it had filled so far; the padding step is then skipped as well.
            e.printStackTrace();
        }
    }

    /**
     * Builds a new document with root JAR. Each scalar field becomes an element's text, each flag
     * YES or NO, each list a run of ELEMENT children, and each manifest row an ELEMENT with KEY
     * and VALUE attributes. VERSION and SIGNED_LIBRARY_PATH are always written, so a saved
     * document always holds the two elements read treats as optional.
     */
    public Document createDoc() throws WriteExternalException {
        Document doc = new Document();
        Element root = new Element(COMPONENT_NAME);
        doc.setRootElement(root);
        Element e = new Element(VERSION);
        e.addContent(version);
        root.addContent(e);
        e = new Element(ARCHIVE_NAME);
        e.addContent(archiveName);
        root.addContent(e);
        e = new Element(ARCHIVE_DIRECTORY);
        // With projectPathDirs /home/u/proj, /home/u, /home and archiveDir /home/u/out, the first
        // directory doesn't prefix it and adds one .. segment. The second does, giving
        // $PROJECT_DIR$/../out.
        e.addContent(PathConverter.toRelativePath(projectPathDirs, archiveDir));
        root.addContent(e);
        e = new Element(MAIN_CLASS);
        e.addContent(mainClass);
        root.addContent(e);
        e = new Element(BUILD_SOURCE);
        e.addContent(buildSourceArchive ? "YES" : "NO");
        root.addContent(e);
        e = new Element(SINGLE_SOURCE);
        e.addContent(singleSourceArchive ? "YES" : "NO");
        root.addContent(e);
        e = new Element(BUILD_BEFORE_ARCHIVING);
        e.addContent(buildBeforeArchiving ? "YES" : "NO");
        root.addContent(e);
        e = new Element(SOURCE_DIR);
        e.addContent(PathConverter.toRelativePath(projectPathDirs, sourceDir));
        root.addContent(e);
        e = new Element(SOURCE_NAME);
        e.addContent(sourceName);
        root.addContent(e);
        e = new Element(INCLUDE_ALL_PROJECT_RESOURCE);
        e.addContent(includeAllProjectResources ? "YES" : "NO");
        root.addContent(e);
        e = new Element(SIGNED_LIBRARY_PATH);
        e.addContent(signedLibraryPath);
        root.addContent(e);

        e = new Element(CLASSES);
        root.addContent(e);
        for (int i = 0; i < classes.size(); ++i) {
            Element tmp = new Element(ELEMENT);
            // addContent returns the element itself, so tmp still refers to the item element.
            tmp = tmp.addContent(PathConverter.toRelativePath(projectPathDirs, classes.elementAt(i)));
            e.addContent(tmp);
        }

        e = new Element(LIBRARIES);
        root.addContent(e);
        for (Library library : libraries) {
            Element tmp = new Element(ELEMENT);
            // Written as true or false, so read's exact match on true restores the flag.
            tmp.setAttribute(ATTR_SIGNED, library.isSigned() ? "true" : "false");
            tmp = tmp.addContent(PathConverter.toRelativePath(projectPathDirs, library.getPath()));
            e.addContent(tmp);
        }
        e = new Element(SOURCES);
        root.addContent(e);
        for (int i = 0; i < sources.size(); ++i) {
            Element tmp = new Element(ELEMENT);
            tmp = tmp.addContent(PathConverter.toRelativePath(projectPathDirs, sources.elementAt(i)));
            e.addContent(tmp);
        }
        e = new Element(RESOURCES);
        root.addContent(e);
        for (int i = 0; i < resources.size(); ++i) {
            Element tmp = new Element(ELEMENT);
            tmp = tmp.addContent(PathConverter.toRelativePath(projectPathDirs, resources.elementAt(i)));
            e.addContent(tmp);
        }
        e = new Element(DIRECTORIES);
        root.addContent(e);
        for (int i = 0; i < directories.size(); ++i) {
            Element tmp = new Element(ELEMENT);
            tmp = tmp.addContent(PathConverter.toRelativePath(projectPathDirs, directories.elementAt(i)));
            e.addContent(tmp);
        }
        e = new Element(MANIFEST);
        root.addContent(e);
        for (int i = 0; i < manifestEntries.size(); ++i) {
            Manifest.Attribute attr = manifestEntries.elementAt(i);
            // Blank-named rows, such as the padding read adds, are not saved, so a reload pads
            // back up to 100.
            if (attr.getName().trim().equals(""))
                continue;
            Element tmp = new Element(ELEMENT);
            tmp.setAttribute("KEY", attr.getName());
            // The two fixed keys, matched ignoring case, take their VALUE from mainClass and
            // version rather than from the row, which keeps the saved manifest in step with
            // MAIN_CLASS and VERSION.
            if (attr.getName().equalsIgnoreCase("Main-Class")) {
                tmp.setAttribute("VALUE", mainClass);
            } else if (attr.getName().equalsIgnoreCase("Manifest-Version")) {
                tmp.setAttribute("VALUE", version);
            } else {
                tmp.setAttribute("VALUE", attr.getValue());
            }
            e.addContent(tmp);
        }

        return doc;
    }
}
