// Replacement of B4J's runtime (stand-in, stubs/b4j): the members that the setup program calls, on JavaFX.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class ImageViewWrapper extends NodeWrapper<ImageView> {
    public void SetImage(Image image) {
        getObject().setImage(image);
    }

    public ImageWrapper GetImage() {
        return (ImageWrapper) ConvertToWrapper(new ImageWrapper(), getObject().getImage());
    }

    public static class ImageWrapper extends AbsObjectWrapper<Image> {
    }
}
