package amp;

import anywheresoftware.b4a.BA;
import javafx.scene.media.Media;
import javafx.scene.media.MediaException;
import javafx.scene.media.MediaPlayer;

/** The background music: plays the media over and over until Stop. */
public class AudioPlayer {
    public boolean IsInitialized;
    private MediaPlayer player;

    /** IsInitialized stays False when the media can't be opened. */
    public void Initialize(BA ba, String Uri) {
        try {
            player = new MediaPlayer(new Media(Uri));
            // Restarts the media at its end, so the music plays over and over until Stop.
            player.setCycleCount(MediaPlayer.INDEFINITE);
            IsInitialized = true;
        } catch (MediaException e) {
            IsInitialized = false;
        }
    }

    /**
     * player is null when Initialize failed or never ran, and this and the members below then
     * throw; check IsInitialized first.
     */
    public void Play() {
        player.play();
    }

    public void Stop() {
        player.stop();
    }

    public double getVolume() {
        return player.getVolume();
    }

    public void setVolume(double volume) {
        player.setVolume(volume);
    }
}
