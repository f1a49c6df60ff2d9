// Replacement of B4J's runtime (stand-in, stubs/b4j): the members that the setup program calls, on JavaFX.
package anywheresoftware.b4j.objects;

import javafx.scene.control.Labeled;
import javafx.scene.text.Font;

/** What labels, buttons and check boxes share. */
public class LabeledWrapper<T extends Labeled> extends NodeWrapper<T> {
    public void setText(String text) {
        getObject().setText(text);
    }

    public void setFont(JFX.FontWrapper font) {
        getObject().setFont(font.getObject());
    }

    public void setTextSize(double size) {
        getObject().setFont(Font.font(getObject().getFont().getFamily(), size));
    }
}
