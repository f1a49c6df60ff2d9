/*
 * Fires close requests at the main stage on the JavaFX thread: twice while the setup runs, then
 * after the final screen. The stage must survive both early requests while a single notification
 * appears in the lower right. At the end it must close with no tray icon left. The second test
 * checks that an error in a sub is logged to Error.txt while the window stays open.
 */
package b4j.example;

import static b4j.example.StandIn.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.SystemTray;
import java.nio.file.Files;
import java.nio.file.Path;
import javafx.stage.Screen;
import javafx.stage.Window;
import javafx.stage.WindowEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The close request, and Application_Error. */
class CloseTest {
    @BeforeEach
    void reset() throws Exception {
        StandIn.reset();
    }

    static void requestClose() throws Exception {
        fx(() -> {
            StandIn.stage.fireEvent(new WindowEvent(StandIn.stage, WindowEvent.WINDOW_CLOSE_REQUEST));
            return null;
        });
    }

    @Test
    void closeIsRefusedDuringSetupAndAllowedAfter() throws Exception {
        StandIn.start();
        StandIn.pressInstall();
        requestClose();
        // Counted after the first refused request, so the second request must not open another
        // window.
        int windows = fx(() -> Window.getWindows().size());
        requestClose();
        fx(() -> {
            assertTrue(StandIn.stage.isShowing());
            assertTrue(notification._isshowing());
            assertEquals(windows, Window.getWindows().size());
            // Both coordinates lie beyond half of the visual bounds, which puts the notification
            // in the lower right quarter.
            assertTrue(notification._frm.getX() > Screen.getPrimary().getVisualBounds().getMaxX() / 2);
            assertTrue(notification._frm.getY() > Screen.getPrimary().getVisualBounds().getMaxY() / 2);
            return null;
        });
        StandIn.awaitFinal();
        StandIn.await(() -> !notification._isshowing());
        requestClose();
        fx(() -> {
            assertFalse(StandIn.stage.isShowing());
            assertEquals(0, SystemTray.getSystemTray().getTrayIcons().length);
            return null;
        });
    }

    @Test
    void errorInASubIsWrittenToErrorTxt() throws Exception {
        // The middle line "three" is read as the version text, and later handling of it is
        // expected to throw NumberFormatException.
        Files.writeString(StandIn.RUN.resolve("vendor/update/winver.txt"), "32\nthree\n1048576\n");
        StandIn.start();
        StandIn.pressInstall();
        StandIn.await(() -> Files.exists(Path.of("Error.txt")));
        assertTrue(Files.readString(Path.of("Error.txt")).contains("java.lang.NumberFormatException"));
        assertTrue(fx(() -> StandIn.stage.isShowing()));
    }
}
