/*
 * Command-line check that prints the URLs of two resources found next to this class and the
 * Manifest-Version attribute read from the manifest.
 */
import java.io.InputStream;
import java.net.URL;
import java.util.jar.Manifest;

public class version {
    public static void main(String[] args) {
        Manifest manifest = null;
        String path1 = null;
        String path = null;
        try{
         // The class is in the default package, so these relative names resolve from the classpath
         // root; a missing resource gives null, and toString then throws NullPointerException,
         // which is caught and printed.
         path1 = version.class.getResource("META-INF/x.txt").toString();
         path = version.class.getResource("META-INF/MANIFEST.MF").toString();
            System.out.println("path1 = " + path1);
            System.out.println("path = " + path);
            InputStream in = new URL( path).openStream();
            try {
                manifest = new Manifest(in);
            } finally {
                // The stream is closed even when parsing the manifest fails.
                in.close();
            }
            System.out.println(manifest.getMainAttributes().getValue("Manifest-Version"));
        }catch(Exception e){
            e.printStackTrace();
        }



    }
}
