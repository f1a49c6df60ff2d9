// Replacement of B4J's runtime (stand-in, stubs/b4j): the members that the setup program calls, on JavaFX.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import java.util.Locale;
import java.util.Map;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

/**
 * Places JavaFX nodes into a pane, binds each fx:id node of a loaded FXML layout to the module's
 * static field, wires its events to subs through BA, and lists nested nodes depth-first.
 */
public class PaneWrapper<T extends Pane> extends NodeWrapper<T> {
    public void AddNode(Node node, double left, double top, double width, double height) {
        node.relocate(left, top);
        ((Region) node).setPrefSize(width, height);
        getObject().getChildren().add(node);
    }

    /**
     * Adds the views of Files/&lt;name&gt;.fxml. Each fx:id is the view's name: the view goes into the module's
     * field _name, and its events to the subs name_click, name_checkedchange and name_mouse...
     */
    public void LoadLayout(BA ba, String layoutFile) throws Exception {
        FXMLLoader loader = new FXMLLoader(new java.io.File(File.getDirAssets(), layoutFile + ".fxml").toURI().toURL());
        getObject().getChildren().add(loader.load());
        Class<?> module = Class.forName(ba.className);
        for (Map.Entry<String, Object> entry : loader.getNamespace().entrySet()) {
            if (!(entry.getValue() instanceof Node)) {
                continue;
            }
            Node node = (Node) entry.getValue();
            String name = entry.getKey().toLowerCase(Locale.ROOT);
            ((AbsObjectWrapper<?>) module.getField("_" + name).get(null)).setObject(node);
            node.setOnMousePressed(mouseEvent(ba, name + "_mousepressed"));
            node.setOnMouseDragged(mouseEvent(ba, name + "_mousedragged"));
            node.setOnMouseClicked(mouseEvent(ba, name + "_mouseclicked"));
            node.setOnMouseEntered(mouseEvent(ba, name + "_mouseentered"));
            node.setOnMouseExited(mouseEvent(ba, name + "_mouseexited"));
            if (node instanceof Button) {
                ((Button) node).setOnAction(e -> ba.raiseEvent(node, name + "_click"));
            }
            if (node instanceof CheckBox) {
                ((CheckBox) node).selectedProperty().addListener((o, old, value) -> ba.raiseEvent(node, name + "_checkedchange", value));
            }
        }
    }

    private static EventHandler<MouseEvent> mouseEvent(BA ba, String event) {
        return e -> ba.raiseEvent(e.getSource(), event, ConvertToWrapper(new MouseEventWrapper(), e));
    }

    public List GetAllViewsRecursive() {
        List views = new List();
        views.Initialize();
        addViews(getObject(), views);
        return views;
    }

    private static void addViews(Pane pane, List views) {
        for (Node node : pane.getChildren()) {
            views.Add(node);
            if (node instanceof Pane) {
                addViews((Pane) node, views);
            }
        }
    }

    public static class ConcretePaneWrapper extends PaneWrapper<Pane> {
        /**
         * This stub ignores ba and eventName, so the pane raises no events, unlike B4J, where
         * eventName prefixes the pane's event subs.
         */
        public void Initialize(BA ba, String eventName) {
            setObject(new Pane());
        }
    }
}
