/*
 * Builds jar and keystore files with the JDK and Ant, with each static entry point doing one job
 * on its own. main saves an empty JKS keystore to disk. jar writes an archive whose manifest is
 * taken from a properties-style file or left empty. main1 pulls one image out of JarPlugin.jar and
 * then rewrites that jar around it. main2 assembles a Manifest and file sets and hands them to
 * Ant's Jar task. The only state they share is jarManifestProperties, and only jar touches it.
 */
package idea.jartool.test;

import idea.jartool.JarProject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JPasswordField;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Jar;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.ZipFileSet;

public class Test {


    /**
     * Creates an in-memory keystore and writes it to a file named keystore in the working
     * directory, with the chars from the password field as its integrity password.
     */
    public static void main(String[] args) {
        try {
            JPasswordField jp = new JPasswordField();
            jp.setText("PASSWORD_PLACEHOLDER");

            KeyStore ks = KeyStore.getInstance("JKS", "SUN");

            // Loading from a null stream is what gives an empty, initialized keystore; calling
            // store on a keystore that was never loaded throws KeyStoreException.
            ks.load(null, jp.getPassword());

            OutputStream fo = new FileOutputStream("keystore");

            System.out.println("jp.getPassword() = " + jp.getPassword());
            ks.store(fo, jp.getPassword());
            fo.flush();
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the properties of the last manifest file read; a jar call without an existing manifest
     * file leaves the previous value in place.
     */
    private static Properties jarManifestProperties;

    /**
     * Passes a null manifest file, so the archive gets a fresh Manifest with no attributes.
     */
    public static boolean jar(String jarName, File jarDir, File[] files) {
        return jar(jarName, jarDir, null, files);
    }

    /**
     * Writes jarDir/jarName, replacing any existing file. Returns true once the stream is closed,
     * or false after an IOException has been printed.
     */
    public static boolean jar(String jarName, File jarDir, File manifestFile, File[] files) {


        Manifest manifest = null;
        JarOutputStream jarOut = null;

        try {
            // create manifest and add the attribute
            if (manifestFile != null && manifestFile.exists()) {
                InputStream manifestIn = new FileInputStream(manifestFile);
                jarManifestProperties = new Properties();
                // Properties accepts ':' as a separator, so a manifest line "Main-Class: app.Main"
                // becomes key Main-Class with value app.Main; other keys are read but not copied.
                jarManifestProperties.load(manifestIn);
                manifestIn.close();


                String mainClassName = jarManifestProperties.getProperty("Main-Class");
                System.out.println("Manifest Main-Class: " + mainClassName);
                manifest = new Manifest();
                // without a Manifest-Version the manifest is written without its other attributes
                manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
                if (mainClassName != null)
                    manifest.getMainAttributes().putValue("Main-Class", mainClassName);
            } else {
                System.out.println("Manifest file is null or does not exist!");
                System.out.println("Creating new manifest file...");
                manifest = new Manifest();
            }
            // In the branch without a manifest file the attribute set is empty, so this loop
            // prints nothing.
            Attributes att = manifest.getMainAttributes();
            Set entries = att.entrySet();
            // print the manifest entries
            Iterator i = entries.iterator();
            while (i.hasNext()) {
                System.out.println("Manifest attribute:>> " + i.next().toString());
            }

            File jarFile = new File(jarDir, jarName);


            OutputStream fileOut = new FileOutputStream(jarFile);
            if (manifest == null) {
                jarOut = new JarOutputStream(fileOut);
            } else {
                // This constructor writes the manifest as the META-INF/MANIFEST.MF entry before
                // returning.
                jarOut = new JarOutputStream(fileOut, manifest);
            }

            //Close stream
            jarOut.flush();
            // Closing writes the zip central directory and also closes fileOut.
            jarOut.close();
            return true;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        }
    }

    /**
     * Sizes the array from file.length() cast to int and fills it with a single read call; a
     * missing file throws FileNotFoundException from the stream constructor.
     */
    private static byte[] getFileBytes(File file) throws IOException, FileNotFoundException {
        long fileSize = file.length();
        byte[] arr = new byte[(int) fileSize];
        FileInputStream fileIn = new FileInputStream(file);
        fileIn.read(arr);
        fileIn.close();
        return arr;
    }

    /**
     * Stores the whole file as one entry named by file.getName(), so parent folders are dropped
     * and two files called x.txt would collide as a duplicate entry. The caller must close jarOut.
     */
    private static void writeToJar(File file, JarOutputStream jarOut) throws IOException, FileNotFoundException {


        byte[] fileBytes = getFileBytes(file);

        String fileName = file.getName();

        System.out.println("Adding file..." + fileName);
        JarEntry entry = new JarEntry(fileName);

        jarOut.putNextEntry(entry);
        jarOut.write(fileBytes);
        jarOut.flush();

        if (file.isDirectory()) {
        }

    }

    /**
     * Extracts resources/zip.gif from JarPlugin.jar into ccc.gif, then replaces JarPlugin.jar with
     * an archive that holds only that image under the name ccc.gif.
     */
    public static void main1(String[] args) {
        try {
            JarFile file = new JarFile("JarPlugin.jar");

            JarEntry je = file.getJarEntry("resources/zip.gif");
            InputStream is = file.getInputStream(je);
            File gifFile = new File("ccc.gif");

            FileOutputStream fo = new FileOutputStream(gifFile);
            try {
                // Copy INputStream To the file
                byte buffer[] = new byte[1024];
                int b;
                // Writes only the b bytes read on each pass, because the last chunk is short; a
                // 2500-byte image copies as 1024, 1024 and 452.
                while ((b = is.read(buffer)) != -1) {
                    fo.write(buffer, 0, b);
                }
                fo.close();
                is.close();
                file.close();

                // Re-reads the extracted copy from disk, so its bytes are in memory before the jar
                // is truncated below.
                byte[] fileBytes = getFileBytes(gifFile);

                String fileName = file.getName();

                System.out.println("Adding file..." + fileName);
                // This truncates JarPlugin.jar, so the copy above and JarPlugin.jar itself must be
                // finished and closed first.
                OutputStream fileOut = new FileOutputStream(new File("JarPlugin.jar"));
                JarOutputStream jarOut =  new JarOutputStream(fileOut);

                JarEntry entry = new JarEntry("ccc.gif");

                jarOut.putNextEntry(entry);
                jarOut.write(fileBytes);
                jarOut.flush();
                jarOut.close();


            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds b.jar with Ant: a Main-Class manifest, every matching file under the classes folder,
     * and plugin.xml placed under a prefix.
     */
    public static void main2(String[] args) {
        try {
            JarProject jarProject = new JarProject();

            jarProject.setArchiveName("b.jar");
            jarProject.setArchiveDir("e:\\projects\\JarPlugin\\");
            jarProject.setMainClass("idea.jartool.actions.JarAction");


            org.apache.tools.ant.taskdefs.Manifest manifest = new org.apache.tools.ant.taskdefs.Manifest();

            // Main-Class is added only when the name is not blank after trimming.
            if (!jarProject.getMainClass().trim().equals("")) {
                org.apache.tools.ant.taskdefs.Manifest.Attribute attr = new org.apache.tools.ant.taskdefs.Manifest.Attribute("Main-Class", jarProject.getMainClass());
                manifest.addConfiguredAttribute(attr);
            }

            Project antProject = new Project();
            Jar jarTask = new Jar();
            jarTask.setProject(antProject);
            jarTask.setCompress(true);
            // set the jar file destination
            jarTask.setDestFile(new File(jarProject.getArchiveDir() + jarProject.getArchiveName()));
            // set a temp manifest file
            File f = new File("cc");
            PrintWriter pw = new PrintWriter(new FileOutputStream(f));
            manifest.write(pw);
            pw.flush();
            pw.close();
            jarTask.setManifest(f);


            FileSet fileSet = new FileSet();
            fileSet.setDir(new File(jarProject.getArchiveDir() + "/classes"));
            // The pattern matches files at any depth under classes whose names contain a dot.
            fileSet.setIncludes("**/*.*");
            jarTask.addFileset(fileSet);

            ZipFileSet pluginFileSet = new ZipFileSet();
            // With setFile, this set adds the single plugin.xml, placed inside the archive under
            // the given prefix.
            pluginFileSet.setPrefix("META-INF\\cc\\aa\\");
            pluginFileSet.setFile(new File("E:\\projects\\JarPlugin\\META-INF\\plugin.xml"));
            jarTask.addFileset(pluginFileSet);

            // Ant reports failure here by throwing BuildException, which the catch below prints.
            jarTask.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
