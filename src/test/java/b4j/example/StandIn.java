package b4j.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import amp.AudioPlayer;
import com.sun.javafx.application.ParametersImpl;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.media.MediaPlayer;
import javafx.stage.Stage;
import javafx.stage.Window;

/** Runs main on a real JavaFX stage on the stand-in machine that stubs/host made (the working folder is run/app). */
final class StandIn {
    /**
     * This is read when the class loads, so an unset STANDIN_RUN variable makes Path.of throw a
     * NullPointerException and fails every test.
     */
    static final Path RUN = Path.of(System.getenv("STANDIN_RUN"));
    static final Path INSTALL = Path.of("C:/AMP/Kabinetkar");
    static final Path HOME = Path.of(System.getProperty("user.home"));
    /**
     * Stays null until the first start, which is how start knows that the toolkit still has to be
     * booted.
     */
    static Stage stage;

    /** A fresh machine: new registry, no install, nothing installed in the user profile, the vendor's files of stubs/vendor. */
    static void reset() throws Exception {
        for (Path path : new Path[]{RUN.resolve("registry"), Path.of("C:"), HOME.resolve("AppData"), HOME.resolve("Desktop"), Path.of("Error.txt")}) {
            delete(path);
        }
        // Files are copied over the old ones, so a vendor file that a test deleted comes back. The
        // target subfolders must already exist, because Files.copy creates no parent folder.
        Path vendor = RUN.getParent().resolve("stubs/vendor");
        try (Stream<Path> files = Files.walk(vendor)) {
            // The cast turns the stream's iterator method into an Iterable, so the checked
            // IOException of Files.copy can pass through a plain loop instead of a lambda.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Files.copy(file, RUN.resolve("vendor").resolve(vendor.relativize(file)), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Ends the program that runs, starts it again as the JavaFX launcher does and waits for the end of its welcome. */
    static void start() throws Exception {
        // Platform.startup throws if it is called twice in one JVM, so it runs only before the
        // first stage. Turning implicit exit off keeps the toolkit alive when a restart hides
        // every window.
        if (stage == null) {
            Platform.startup(() -> { });
            Platform.setImplicitExit(false);
        }
        fx(() -> {
            // Window.getWindows shrinks as windows are hidden, so it is copied before the loop.
            if (stage != null) {
                main._trayicon.RemoveTrayIcon();
                for (Window window : new ArrayList<>(Window.getWindows())) {
                    window.hide();
                }
            }
            main._process_globals();
            notification._process_globals();
            stage = new Stage();
            main app = new main();
            // Registers empty command-line arguments as the JavaFX launcher would, so that
            // getParameters inside main does not return null.
            ParametersImpl.registerParameters(app, new ParametersImpl(new String[0]));
            app.start(stage);
            return null;
        });
        // The exact double comparisons hold because a Timeline ends exactly on its target values.
        // The checkbox part also accepts a hidden checkbox, as on a machine without a version
        // file.
        await(() -> main._label7.getObject().getLayoutX() == 210.0 && main._mute.getObject().getOpacity() == 1.0
                && (!main._checkbox1.getObject().isVisible()
                || !main._checkbox1.getObject().isDisabled() && main._checkbox1.getObject().getOpacity() == 1.0));
    }

    static void pressInstall() throws Exception {
        fx(() -> {
            main._checkbox1.setChecked(true);
            main._button2.getObject().fire();
            return null;
        });
    }

    /** Waits for the final screen and the end of its music's fade-out. */
    static void awaitFinal() throws Exception {
        await(() -> "Finish".equals(main._button1.getTag()) && player().getStatus() == MediaPlayer.Status.STOPPED);
    }

    static void install() throws Exception {
        pressInstall();
        awaitFinal();
    }

    /**
     * Reads AudioPlayer's private player field, so renaming that field breaks every test that uses
     * this helper.
     */
    static MediaPlayer player() throws Exception {
        Field player = AudioPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        return (MediaPlayer) player.get(main._player);
    }

    /**
     * Blocks the caller for up to 30 seconds. An exception in the task comes back wrapped in an
     * ExecutionException, and a slow task gives a TimeoutException. Calling this from the JavaFX
     * thread itself would block until the timeout.
     */
    static <T> T fx(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        return future.get(30, TimeUnit.SECONDS);
    }

    /**
     * Checks the condition at least once, then every 50 ms for up to 120 seconds. The deadline is
     * only checked after a false result.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 120_000;
        while (!fx(condition)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }

    /** Sends a mouse event to the node as if the mouse were at that point of the screen. */
    static void mouse(Node node, EventType<MouseEvent> type, double screenX, double screenY) {
        // MouseEvent needs both scene and screen positions. Event.fireEvent delivers straight to
        // the node without picking, with the primary button down, one click and no modifier keys.
        Point2D scene = node.localToScene(node.screenToLocal(screenX, screenY));
        Event.fireEvent(node, new MouseEvent(type, scene.getX(), scene.getY(), screenX, screenY, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, false, false, false, null));
    }

    static void delete(Path path) throws Exception {
        if (Files.exists(path)) {
            try (Stream<Path> files = Files.walk(path)) {
                // Reverse order lists each child before its folder, so every folder is already
                // empty when it is deleted.
                for (Path file : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(file);
                }
            }
        }
    }

    /** A value of the stand-in registry, as stubs/bin/reg keeps it. */
    static String registry(String key, String name) throws Exception {
        // Backslashes become folder separators: key A\B with name V is read from registry/A/B/V.
        return Files.readString(RUN.resolve("registry").resolve(key.replace('\\', '/')).resolve(name));
    }

    static String vendor(String file) throws Exception {
        return Files.readString(RUN.resolve("vendor").resolve(file));
    }
}
