// Replacement of B4J's runtime (stand-in, stubs/b4j): the members that the setup program calls, on JavaFX.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.streams.File;
import javafx.scene.image.Image;
import javafx.scene.text.Font;
import javafx.stage.Screen;

public class JFX {
    public static ImageViewWrapper.ImageWrapper LoadImage(String dir, String fileName) {
        return (ImageViewWrapper.ImageWrapper) AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper.ImageWrapper(),
                new Image(File.GetUri(dir, fileName)));
    }

    public static FontWrapper LoadFont(String dir, String fileName, double size) {
        return (FontWrapper) AbsObjectWrapper.ConvertToWrapper(new FontWrapper(), Font.loadFont(File.GetUri(dir, fileName), size));
    }

    public static ScreenWrapper getPrimaryScreen() {
        return (ScreenWrapper) AbsObjectWrapper.ConvertToWrapper(new ScreenWrapper(), Screen.getPrimary());
    }

    public void ShowExternalDocument(String uri) {
        FxBA.application.getHostServices().showDocument(uri);
    }

    public static class FontWrapper extends AbsObjectWrapper<Font> {
    }

    /** The screen without the task bar. */
    public static class ScreenWrapper extends AbsObjectWrapper<Screen> {
        public double getMaxX() {
            return getObject().getVisualBounds().getMaxX();
        }

        public double getMaxY() {
            return getObject().getVisualBounds().getMaxY();
        }
    }
}
