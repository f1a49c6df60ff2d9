/*
 * Each test relaunches this class's main in a fresh JVM, using the same java binary, JVM arguments
 * and class path. It allows 90 seconds and requires exit code 0. The child drives the program on
 * the thread each widget needs. It fires the tray item's listeners on the AWT event thread, or
 * fires button1 on the JavaFX thread, first setting the Finish tag and ticking the checkbox when
 * asked. Anything thrown, or no exit within 30 seconds, ends the child with 3.
 */
package b4j.example;

import static b4j.example.StandIn.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.SystemTray;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Exit, Finish and the tray menu's Exit end the program, which runs in a child JVM. */
class ExitTest {
    /** The child: starts the program, then ends it as args[0] says; exit code 0 only through the program's own exit. */
    public static void main(String[] args) {
        try {
            StandIn.start();
            if (args[0].equals("tray")) {
                // invokeAndWait calls every listener of the first tray item on the AWT event
                // thread, as a click would.
                EventQueue.invokeAndWait(() -> {
                    MenuItem item = SystemTray.getSystemTray().getTrayIcons()[0].getPopupMenu().getItem(0);
                    for (ActionListener listener : item.getActionListeners()) {
                        listener.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel()));
                    }
                });
            } else {
                fx(() -> {
                    if (args[0].equals("finish")) {
                        // The Finish tag and the ticked box make the same button run its finishing
                        // path.
                        main._button1.setTag("Finish");
                        main._checkbox1.setChecked(true);
                    }
                    main._button1.getObject().fire();
                    return null;
                });
            }
            // Gives the program time to exit; reaching the end of this wait means it did not.
            Thread.sleep(30_000);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        System.exit(3);
    }

    @BeforeEach
    void reset() throws Exception {
        StandIn.reset();
    }

    static void runChild(String action) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), ExitTest.class.getName(), action));
        // Output goes to a log named after the action, so a failed run can be read afterwards.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(StandIn.RUN.resolve(action + ".log").toFile()).start();
        assertTrue(p.waitFor(90, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
    }

    @Test
    void exitButtonEndsTheProgram() throws Exception {
        runChild("exit");
    }

    @Test
    void trayMenuExitEndsTheProgram() throws Exception {
        runChild("tray");
    }

    /** Kabinetkar.exe is handed to ShowExternalDocument, which has no program to open it with here. */
    @Test
    void finishWithRunTickedEndsTheProgram() throws Exception {
        runChild("finish");
    }
}
