/*
 * Show builds a small utility Stage holding the icon and title, pins it near the corner of the
 * primary screen and keeps it in _frm, which _isshowing reads. The work runs as a resumable sub.
 * With auto-close it can Sleep and then resume to close the window. Without auto-close the window
 * stays until something else closes it.
 */
package b4j.example;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.ImageViewWrapper;

import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

// A small always-on-top window with an icon and a title at the lower right of the screen
public class notification {

    public static Common __c = null;
    /**
     * Holds the latest stage shown; each Show replaces it, and _process_globals clears it.
     */
    public static Stage _frm = null;

    public static String _process_globals() throws Exception {
        _frm = null;
        return "";
    }

    // Whether a notification is showing
    public static boolean _isshowing() throws Exception {
        // False before any Show, and after the latest window is closed.
        return _frm != null && _frm.isShowing();
    }

    public static void _show(ImageViewWrapper.ImageWrapper _icon, String _title, boolean _autoclose, int _seconds) throws Exception {
        new ResumableSub_Show(_icon, _title, _autoclose, _seconds).resume(main.ba, null);
    }

    public static class ResumableSub_Show extends BA.ResumableSub {
        ImageViewWrapper.ImageWrapper _icon;
        String _title;
        boolean _autoclose;
        int _seconds;

        public ResumableSub_Show(ImageViewWrapper.ImageWrapper _icon, String _title, boolean _autoclose, int _seconds) {
            this._icon = _icon;
            this._title = _title;
            this._autoclose = _autoclose;
            this._seconds = _seconds;
        }

        Stage _f = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // State 0 shows the window. State 1 is reached only when Sleep resumes the sub, and it
            // closes the window. State -1 ends the sub.
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = -1;
                        _f = new Stage(StageStyle.UTILITY);
                        _f.setAlwaysOnTop(true);
                        Label _l = new Label(_title, new ImageView(_icon.getObject()));
                        _l.setFont(main._font.getObject());
                        HBox _box = new HBox(_l);
                        _box.setPadding(new Insets(12.0));
                        _f.setScene(new Scene(_box, 240.0, 60.0));
                        Rectangle2D _screen = Screen.getPrimary().getVisualBounds();
                        // On visual bounds ending at 1920 by 1040, the window goes to x 1670, y
                        // 940.
                        _f.setX(_screen.getMaxX() - 250.0);
                        _f.setY(_screen.getMaxY() - 100.0);
                        _frm = _f;
                        _f.show();
                        if (_autoclose) {
                            // Sleep schedules a later resume and returns, so state must be 1 by
                            // then for that resume to close the window; 5 seconds waits 5000 ms.
                            Common.Sleep(ba, this, _seconds * 1000);
                            state = 1;
                        }
                        return;
                    case 1:
                        state = -1;
                        _f.close();
                        // The loop then meets state -1 and returns.
                        continue;
                    default:
                        continue;
                }
            }
        }
    }
}
