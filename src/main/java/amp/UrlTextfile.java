package amp;

import anywheresoftware.b4a.BA;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** Reads the vendor's version file: version code, version and file length, one a line. */
public class UrlTextfile {
    /** Raises <EventName>_Update(VersionCode, Version, FileLength); (0, "", 0) when the file can't be read. */
    public void ReadVersionCode(BA ba, String EventName, String Url) {
        new Thread(() -> {
            // Raised as it stands when anything fails: no connection, fewer than three lines, or a
            // line that isn't a number.
            Object[] update = {0, "", 0L};
            try (InputStream in = new URL(Url).openStream()) {
                String[] lines = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R");
                // Example: "32\n3.2\n1048576" gives (32, "3.2", 1048576); lines after the third
                // are ignored.
                update = new Object[]{Integer.parseInt(lines[0].trim()), lines[1].trim(), Long.parseLong(lines[2].trim())};
            } catch (Exception e) {
                // not read: the version code stays 0
            }
            ba.raiseEventFromDifferentThread(this, null, 0, EventName.toLowerCase(Locale.ROOT) + "_update", false, update);
        }).start();
    }
}
