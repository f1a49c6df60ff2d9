/*
 * Fetches a URL into a local file on a new thread, so Download returns at once and reports only
 * through events raised with raiseEventFromDifferentThread. The thread checks the response code
 * first. It then streams the body through a 64 KB buffer and raises a progress event each time the
 * whole-number percentage changes. It ends with _Complete, or with _DownloadError when an
 * IOException occurs.
 */
package amp;

import anywheresoftware.b4a.BA;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/** Downloads a file on a background thread. */
public class DownloadClass {
    /**
     * Raises <EventName>_ProgressChanged(Percent, BytesSinceLastEvent) as the file comes, then
     * <EventName>_Complete(True) for the whole file, _Complete(False) when the server answers without it,
     * or <EventName>_DownloadError(Message) when it can't be read.
     */
    public void Download(BA ba, String EventName, String Url, String TargetPath) {
        // Lower-cased with Locale.ROOT so that "DOWN" reaches subs named like _down_complete,
        // whatever the default locale.
        String ev = EventName.toLowerCase(Locale.ROOT);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(Url).openConnection();
                // Checked before the target file is opened, so an answer other than 200 leaves no
                // file behind.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    ba.raiseEventFromDifferentThread(this, null, 0, ev + "_complete", false, new Object[]{false});
                    return;
                }
                // This is -1 when the server sends no length.
                long length = connection.getContentLengthLong();
                long done = 0;
                long reported = 0;
                int percent = -1;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(TargetPath.replace('\\', '/'))) {
                    byte[] buffer = new byte[65536];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // With a known length, 1000 bytes read as 300 and then 700 give 30 and
                        // then 100. With no length every chunk gives 0, so only the first chunk
                        // raises an event.
                        int now = length > 0 ? (int) (done * 100 / length) : 0;
                        if (now != percent) {
                            percent = now;
                            ba.raiseEventFromDifferentThread(this, null, 0, ev + "_progresschanged", false, new Object[]{now, done - reported});
                            // Each event carries the bytes since the previous event, so their sum
                            // equals the bytes written whenever the last chunk lifts the
                            // percentage to 100.
                            reported = done;
                        }
                    }
                }
                // True when the length was unknown or every announced byte arrived; a shorter body
                // gives False.
                ba.raiseEventFromDifferentThread(this, null, 0, ev + "_complete", false, new Object[]{length < 0 || done == length});
            } catch (IOException e) {
                ba.raiseEventFromDifferentThread(this, null, 0, ev + "_downloaderror", false, new Object[]{e.toString()});
            }
        }).start();
    }
}
