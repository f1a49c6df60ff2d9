// Replacement of B4J's runtime (stand-in, stubs/b4j): the members that the setup program calls, on JavaFX.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import javafx.scene.Scene;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/** The main form: its close request raises MainForm_CloseRequest. */
public class Form {
    private Stage stage;
    private final PaneWrapper.ConcretePaneWrapper rootPane = new PaneWrapper.ConcretePaneWrapper();

    public void initWithStage(BA ba, Stage stage, double width, double height) {
        this.stage = stage;
        rootPane.setObject(new AnchorPane());
        stage.setScene(new Scene(rootPane.getObject(), width, height));
        stage.setOnCloseRequest(e -> ba.raiseEvent(this, "mainform_closerequest",
                AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteEventWrapper(), e)));
    }

    public void SetFormStyle(String style) {
        stage.initStyle(StageStyle.valueOf(style));
        if (stage.getStyle() == StageStyle.TRANSPARENT) {
            stage.getScene().setFill(Color.TRANSPARENT);
            rootPane.setStyle("-fx-background-color: transparent;");
        }
    }

    public void setWindowLeft(double left) {
        stage.setX(left);
    }

    public void setWindowTop(double top) {
        stage.setY(top);
    }

    public PaneWrapper.ConcretePaneWrapper getRootPane() {
        return rootPane;
    }

    public List getStylesheets() {
        return (List) AbsObjectWrapper.ConvertToWrapper(new List(), stage.getScene().getStylesheets());
    }

    public void Show() {
        stage.show();
    }
}
