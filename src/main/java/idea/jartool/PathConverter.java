package idea.jartool;

import java.io.File;
import java.util.Vector;

/*
    Converts between absolute paths and paths relative to the project directory.

    The project path directories are the project directory followed by each of its
    ancestors, the file system root excluded. A path under the n-th of them (counting
    from zero) is written as $PROJECT_DIR$ followed by n ".." segments and the rest
    of the path. Paths under none of them are left unchanged.
 */
public class PathConverter {
    public static String PROJECT_DIR = "$PROJECT_DIR$";

    /**
     * Directories are tried nearest first, so the deepest match wins. With dirs "/a/b/c", "/a/b",
     * "/a", the path "/a/x.jar" becomes "$PROJECT_DIR$/../../x.jar". A null path or an empty list
     * returns the path unchanged.
     */
    public static String toRelativePath(Vector<String> projectPathDirs, String filePath) {
        String ret = PROJECT_DIR;
        if (filePath == null || projectPathDirs.isEmpty())
            return filePath;
        for (int i = 0; i < projectPathDirs.size(); ++i) {
            String dir = projectPathDirs.elementAt(i);
            if (filePath.startsWith(dir))
                return ret + filePath.substring(dir.length());

            ret += File.separator + "..";
        }
        return filePath;
    }

    public static String toAbsolutePath(Vector<String> projectPathDirs, String filePath) {
        int last;
        int dirindex = 0;
        if (filePath == null || !filePath.startsWith(PROJECT_DIR))
            return filePath;
        // Points just past the last separator plus "..", which is three characters when the
        // separator is one character. A result of 2 means there is no such segment. For
        // "$PROJECT_DIR$/../../x.jar", last is 19, the 6 characters after the prefix give index 2,
        // and the result is "/a" plus "/x.jar".
        last = filePath.lastIndexOf(File.separator + "..") + 3;
        if (last > 2) {
            String sub = filePath.substring(PROJECT_DIR.length(), last);
            dirindex = sub.length() / 3;
        } else
            last = PROJECT_DIR.length();

        return projectPathDirs.elementAt(dirindex) + filePath.substring(last);
    }

    public static void main(String[] args) {
        String path = "F:\\projects\\JarPlugin\\src\\";
        Vector<String> paths;
        File f = new File(path);
        paths = new Vector<String>(1);
        while (f.getParentFile() != null) {
            System.out.println("f.getAbsolutePath() = " + f.getAbsolutePath());
            paths.addElement(f.getAbsolutePath());
            f = f.getParentFile();
        }
        String file1 = "E:\\vendor\\shared\\CommonLibraries\\archives\\shared.util.jar";
        String file2 = "F:\\projects\\HDProject\\LoanCal\\LoanCal.jar";
        String file3 = "F:\\projects\\JarPlugin\\xxxx\\xxx.jar";
        String file4 = "F:\\projects\\JarPlugin\\src\\yy.jar";
        System.out.println(file1);
        System.out.println(toRelativePath(paths, file1));
        System.out.println(toAbsolutePath(paths, toRelativePath(paths, file1)));
        System.out.println(file2);
        System.out.println(toRelativePath(paths, file2));
        System.out.println(toAbsolutePath(paths, toRelativePath(paths, file2)));
        System.out.println(file3);
        System.out.println(toRelativePath(paths, file3));
        System.out.println(toAbsolutePath(paths, toRelativePath(paths, file3)));
        System.out.println(file4);
        System.out.println(toRelativePath(paths, file4));
        System.out.println(toAbsolutePath(paths, toRelativePath(paths, file4)));
    }
}
