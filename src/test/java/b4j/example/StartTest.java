package b4j.example;

import static b4j.example.StandIn.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.SystemTray;
import java.nio.file.Files;
import java.time.Year;
import javafx.scene.input.MouseEvent;
import javafx.stage.Screen;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Start and welcome, accept, drag. */
class StartTest {
    @BeforeEach
    void reset() throws Exception {
        StandIn.reset();
    }

    @Test
    void welcomeShowsTheServedVersion() throws Exception {
        StandIn.start();
        fx(() -> {
            // The expected version is the second line (index 1) of the vendor's winver.txt.
            assertEquals(StandIn.vendor("update/winver.txt").split("\n")[1], main._label8.getObject().getText());
            assertEquals("Copyright \u00a9 2015 - " + Year.now(), main._label2.getObject().getText());
            assertTrue(StandIn.stage.isShowing());
            // For a visual max X of 1920 the expected x is (1920 - 640) / 2 = 640.
            assertEquals((Screen.getPrimary().getVisualBounds().getMaxX() - 640) / 2, StandIn.stage.getX());
            // There is exactly one icon because start removes the previous run's tray icon before
            // it launches again.
            assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);
            assertEquals(1.0, main._checkbox1.getObject().getOpacity());
            assertTrue(main._button2.getObject().isDisabled());
            assertEquals(93, main._pane5.getObject().getChildren().size());
            return null;
        });
    }

    @Test
    void withoutTheVersionFileThereIsNoInstall() throws Exception {
        // The next test's reset copies this file back from stubs/vendor.
        Files.delete(StandIn.RUN.resolve("vendor/update/winver.txt"));
        StandIn.start();
        fx(() -> {
            assertTrue(main._label6.getObject().getText().startsWith("\u0627\u0645\u06a9\u0627\u0646 \u0646\u0635\u0628"));
            assertFalse(main._label7.getObject().getText().isEmpty());
            assertFalse(main._checkbox1.getObject().isVisible());
            assertFalse(main._button2.getObject().isVisible());
            assertEquals("", main._label8.getObject().getText());
            return null;
        });
    }

    @Test
    void acceptingEnablesInstall() throws Exception {
        StandIn.start();
        fx(() -> {
            // fire toggles the box as a click would, so a second fire unchecks it again.
            main._checkbox1.getObject().fire();
            assertFalse(main._button2.getObject().isDisabled());
            main._checkbox1.getObject().fire();
            assertTrue(main._button2.getObject().isDisabled());
            return null;
        });
    }

    @Test
    void draggingLabel2MovesTheWindow() throws Exception {
        StandIn.start();
        fx(() -> {
            double x = StandIn.stage.getX();
            double y = StandIn.stage.getY();
            // The mouse moves by (+30, -20) in screen coordinates and the stage must move by the
            // same amount: a stage at (100, 50) ends at (130, 30).
            StandIn.mouse(main._label2.getObject(), MouseEvent.MOUSE_PRESSED, x + 100, y + 370);
            StandIn.mouse(main._label2.getObject(), MouseEvent.MOUSE_DRAGGED, x + 130, y + 350);
            assertEquals(x + 30, StandIn.stage.getX());
            assertEquals(y - 20, StandIn.stage.getY());
            return null;
        });
    }
}
