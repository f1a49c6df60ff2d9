// Replacement of B4J's runtime (stand-in, stubs/b4j): the members that the setup program calls, on JavaFX.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.util.Duration;

/**
 * Each animated setter starts its own new Timeline and keeps no reference to it, so two calls on
 * the same property both run.
 */
public class NodeWrapper<T extends Node> extends AbsObjectWrapper<T> {
    public void setVisible(boolean visible) {
        getObject().setVisible(visible);
    }

    public void setEnabled(boolean enabled) {
        getObject().setDisable(!enabled);
    }

    public void setLeft(double left) {
        getObject().setLayoutX(left);
    }

    public void setTop(double top) {
        getObject().setLayoutY(top);
    }

    public void setAlpha(double alpha) {
        getObject().setOpacity(alpha);
    }

    public void setPickOnBounds(boolean pick) {
        getObject().setPickOnBounds(pick);
    }

    public void setStyle(String style) {
        getObject().setStyle(style);
    }

    public void setTag(Object tag) {
        getObject().setUserData(tag);
    }

    public Object getTag() {
        return getObject().getUserData();
    }

    public void setPrefWidth(double width) {
        ((Region) getObject()).setPrefWidth(width);
    }

    public void SetAlphaAnimated(int duration, double alpha) {
        animate(duration, new KeyValue(getObject().opacityProperty(), alpha));
    }

    public void SetLayoutAnimated(int duration, double left, double top, double width, double height) {
        Region r = (Region) getObject();
        animate(duration, new KeyValue(r.layoutXProperty(), left), new KeyValue(r.layoutYProperty(), top),
                new KeyValue(r.prefWidthProperty(), width), new KeyValue(r.prefHeightProperty(), height));
    }

    private static void animate(int duration, KeyValue... values) {
        new Timeline(new KeyFrame(Duration.millis(duration), values)).play();
    }

    public static class ConcreteNodeWrapper extends NodeWrapper<Node> {
    }

    public static class MouseEventWrapper extends AbsObjectWrapper<MouseEvent> {
        public double getX() {
            return getObject().getX();
        }

        public double getY() {
            return getObject().getY();
        }
    }

    public static class ConcreteEventWrapper extends AbsObjectWrapper<Event> {
        public void Consume() {
            getObject().consume();
        }
    }
}
