package b4j.example;

import static b4j.example.StandIn.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import javafx.geometry.Point2D;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.media.MediaPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The background music and the mute icon. */
class MusicTest {
    @BeforeEach
    void reset() throws Exception {
        StandIn.reset();
    }

    /**
     * Targets the point 5,5 inside the icon, converted to screen coordinates so that StandIn.mouse
     * can map it back to scene coordinates; localToScreen gives null for a node outside a window,
     * so this needs a started program.
     */
    static void mute(javafx.event.EventType<MouseEvent> type) throws Exception {
        fx(() -> {
            ImageView mute = main._mute.getObject();
            Point2D point = mute.localToScreen(5, 5);
            StandIn.mouse(mute, type, point.getX(), point.getY());
            return null;
        });
    }

    @Test
    void clickingMuteTurnsTheMusicOffAndOn() throws Exception {
        StandIn.start();
        StandIn.await(() -> StandIn.player().getStatus() == MediaPlayer.Status.PLAYING);
        // The icon stays hovered from here on, so both clicks below are checked against the hover
        // images, voffd and then vond.
        mute(MouseEvent.MOUSE_ENTERED);
        mute(MouseEvent.MOUSE_CLICKED);
        // A MediaPlayer changes status asynchronously, so the test polls rather than asserting
        // straight after the click.
        StandIn.await(() -> StandIn.player().getStatus() == MediaPlayer.Status.STOPPED);
        fx(() -> {
            assertEquals(0.0, main._player.getVolume());
            assertEquals(main._img_voffd.getObject(), main._mute.getObject().getImage());
            return null;
        });
        mute(MouseEvent.MOUSE_CLICKED);
        StandIn.await(() -> StandIn.player().getStatus() == MediaPlayer.Status.PLAYING);
        fx(() -> {
            assertEquals(1.0, main._player.getVolume());
            assertEquals(main._img_vond.getObject(), main._mute.getObject().getImage());
            return null;
        });
    }

    @Test
    void hoveringMuteSwapsItsImage() throws Exception {
        StandIn.start();
        mute(MouseEvent.MOUSE_ENTERED);
        // fx hands back the image read on the JavaFX thread, and the comparison then runs on the
        // test thread.
        assertEquals(main._img_vond.getObject(), fx(() -> main._mute.getObject().getImage()));
        mute(MouseEvent.MOUSE_EXITED);
        assertEquals(main._img_von.getObject(), fx(() -> main._mute.getObject().getImage()));
    }

    @Test
    void withoutTheMusicTheIconIsHidden() throws Exception {
        // Path.of on the resource URI works only while the resources are plain files on disk, not
        // packed in a jar.
        Path music = Path.of(main.class.getResource("/Files/music.wav").toURI());
        Path away = music.resolveSibling("music.away");
        Files.move(music, away);
        try {
            StandIn.start();
            assertFalse(fx(() -> main._mute.getObject().isVisible()));
        } finally {
            Files.move(away, music);
        }
    }
}
