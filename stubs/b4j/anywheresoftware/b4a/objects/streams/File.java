// Replacement of B4J's runtime (stand-in, stubs/b4j): the members that the setup program calls, on JavaFX.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.objects.collections.List;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.util.ArrayList;

/** Files on java.io.File as B4J does; a backslash in a Windows path is taken as the separator. */
public class File {
    public static String getDirApp() {
        return System.getProperty("user.dir");
    }

    /** The Files folder on the class path. */
    public static String getDirAssets() {
        try {
            return new java.io.File(File.class.getResource("/Files").toURI()).getPath();
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getDirTemp() {
        return System.getProperty("java.io.tmpdir");
    }

    private static java.io.File file(String dir, String fileName) {
        return new java.io.File(dir.replace('\\', '/'), fileName.replace('\\', '/'));
    }

    public static void WriteString(String dir, String fileName, String text) throws IOException {
        Files.writeString(file(dir, fileName).toPath(), text);
    }

    public static boolean Exists(String dir, String fileName) {
        return file(dir, fileName).exists();
    }

    public static void MakeDir(String parent, String dir) {
        file(parent, dir).mkdirs();
    }

    public static List ReadList(String dir, String fileName) throws IOException {
        List list = new List();
        list.setObject(new ArrayList<Object>(Files.readAllLines(file(dir, fileName).toPath())));
        return list;
    }

    public static boolean Delete(String dir, String fileName) {
        return file(dir, fileName).delete();
    }

    public static String GetUri(String dir, String fileName) {
        return file(dir, fileName).toURI().toString();
    }
}
