// Replacement of B4J's runtime (stand-in, stubs/b4j): the members that the setup program calls, on JavaFX.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.BA;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;

/**
 * In this stub LogImpl prints only the message and ignores logId and color.
 */
public class Common {
    public static final Object Null = null;
    public static double Density = 1.0;
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Sleep");
        t.setDaemon(true);
        return t;
    });

    public static void setDensity(double density) {
        Density = density;
    }

    /** Resumes the sub on the JavaFX thread after the given milliseconds. */
    public static void Sleep(BA ba, BA.ResumableSub sub, int milliseconds) {
        timer.schedule(() -> Platform.runLater(() -> {
            try {
                sub.resume(ba, null);
            } catch (Throwable t) {
                ba.handleError(t);
            }
        }), milliseconds, TimeUnit.MILLISECONDS);
    }

    public static void LogDebug(String text) {
        System.out.println(text);
    }

    public static void LogImpl(String logId, String message, int color) {
        System.out.println(message);
    }

    public static void ExitApplication() {
        System.exit(0);
    }

    public static String GetSystemProperty(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }
}
