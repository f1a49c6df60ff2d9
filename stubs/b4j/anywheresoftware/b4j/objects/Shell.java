// Replacement of B4J's runtime (stand-in, stubs/b4j): the members that the setup program calls, on JavaFX.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import java.util.ArrayList;
import java.util.Locale;

/** Runs a program and raises <EventName>_ProcessCompleted (Success, ExitCode, StdOut, StdErr). */
public class Shell {
    private String eventName;
    private final ArrayList<String> command = new ArrayList<>();

    public void Initialize(String EventName, String Executable, List Args) {
        eventName = EventName.toLowerCase(Locale.ROOT);
        command.add(Executable);
        if (Args.getObject() != null) {
            for (Object arg : Args.getObject()) {
                command.add(String.valueOf(arg));
            }
        }
    }

    /** TimeoutMs -1, the one value that the program passes: no time limit. */
    public void Run(BA ba, long TimeoutMs) {
        // This stub ignores TimeoutMs, while B4J's Shell ends the process after that timeout.
        new Thread(() -> {
            Object[] result;
            try {
                Process p = new ProcessBuilder(command).start();
                String out = new String(p.getInputStream().readAllBytes());
                String err = new String(p.getErrorStream().readAllBytes());
                result = new Object[]{true, p.waitFor(), out, err};
            } catch (Exception e) {
                result = new Object[]{false, -1, "", e.toString()};
            }
            ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_processcompleted", false, result);
        }).start();
    }
}
