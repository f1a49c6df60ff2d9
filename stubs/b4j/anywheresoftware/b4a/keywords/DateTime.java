// Replacement of B4J's runtime (stand-in, stubs/b4j): the members that the setup program calls, on JavaFX.
package anywheresoftware.b4a.keywords;

import java.time.Instant;
import java.time.ZoneId;

public class DateTime {
    public static long getNow() {
        return System.currentTimeMillis();
    }

    public static int GetYear(long ticks) {
        return Instant.ofEpochMilli(ticks).atZone(ZoneId.systemDefault()).getYear();
    }
}
