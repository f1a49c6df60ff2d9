/*
 * Runs a JavaFX installer window on the B4J runtime. Startup builds a borderless form and starts a
 * remote version check; its URL_Update event shows the form and decides whether installing is
 * allowed. Clicking the install button starts a chain of resumable state machines: remove a
 * previous install, write uninstall and App Paths registry entries, create folders, and hand a
 * file list to FileUtil for copying. The chain then downloads the main executable, optionally
 * downloads and runs a runtime installer, registers six file extensions, creates shortcuts and
 * shows a result page. The steps hand off through event prefixes such as COPYLISTFILES,
 * KABINDOWNLOAD, DOTNETDOWNLOAD and shl, and share static fields, above all _bytescopied and
 * _totalbytes, which drive both progress bars.
 */
package b4j.example;

import amp.AudioPlayer;
import amp.DownloadClass;
import amp.FileUtil;
import amp.Registry;
import amp.SetupFile;
import amp.SystemTrayIcon;
import amp.UrlTextfile;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.Shell;

import javafx.application.Application;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * Holds all program state in static fields and static handlers. The instance in mostCurrent is
 * separate from the one JavaFX creates when launch calls start, so nothing here relies on instance
 * fields.
 */
public class main extends Application {

    public static main mostCurrent = new main();
    /**
     * The single BA context for this module. Every raiseEvent, Common.Sleep and resumable sub in
     * the class is routed through it, which is why each launcher passes this static ba to resume.
     */
    public static BA ba = new FxBA("b4j.example", "b4j.example.main", null);

    static {
        // Registers this class's handler methods with ba so that events raised by name, such as
        // appstart or url_update, reach the matching static method.
        ba.loadHtSubs(main.class);
        // The SHELL and CREATE events are raised here only when the context is the shell-hosted BA
        // variant. Under the normal FxBA, startup goes through start instead.
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "b4j.example.main", ba);
        }
    }

    public static Common __c = null;
    public static JFX _fx = null;
    public static Form _mainform = null;
    /**
     * Pointer position inside label2 when a drag began, saved by _label2_mousepressed. While
     * dragging it is subtracted from the screen coordinates so the window keeps the same grab
     * point instead of snapping its corner to the pointer.
     */
    public static double _dragoffsetx = 0.0;
    public static double _dragoffsety = 0.0;
    /**
     * Font loaded once in _process_globals and applied to every label, checkbox and button by the
     * recursive walk in _appstart.
     */
    public static JFX.FontWrapper _font = null;
    public static LabelWrapper _label3 = null;
    public static LabelWrapper _label4 = null;
    public static LabelWrapper _label5 = null;
    public static PaneWrapper.ConcretePaneWrapper _pane3 = null;
    public static LabelWrapper _label6 = null;
    public static LabelWrapper _label7 = null;
    public static LabelWrapper _label8 = null;
    public static CheckboxWrapper _checkbox1 = null;
    public static ButtonWrapper _button1 = null;
    public static ButtonWrapper _button2 = null;
    /**
     * Registry access wrapper. _appstart initializes it before any read or write, and every
     * install step afterwards uses this one instance.
     */
    public static Registry _winregistry = null;
    public static LabelWrapper _status = null;
    public static LabelWrapper _status2 = null;
    public static LabelWrapper _cpl = null;
    public static LabelWrapper _tpl = null;
    public static PaneWrapper.ConcretePaneWrapper _tp = null;
    public static PaneWrapper.ConcretePaneWrapper _cp = null;
    public static PaneWrapper.ConcretePaneWrapper _propane = null;
    /**
     * Four mute-icon images: light on/off for the resting state and dark on/off for hover. The
     * image currently set on _mute doubles as the play/mute state that the click and hover
     * handlers compare against.
     */
    public static ImageViewWrapper.ImageWrapper _img_von = null;
    public static ImageViewWrapper.ImageWrapper _img_voff = null;
    public static ImageViewWrapper.ImageWrapper _img_vond = null;
    public static ImageViewWrapper.ImageWrapper _img_voffd = null;
    /**
     * Becomes true when the 32-bit view of the Uninstall key can't be read. Later steps then
     * delete and rewrite the uninstall entry under the native key instead of the Wow6432Node one.
     */
    public static boolean _usenativeuninstallkey = false;
    /**
     * Set only when an Uninstall subkey exactly equals the application name. It triggers removal
     * of the previous registry entries and folders before the new install is written.
     */
    public static boolean _kabinetkarinstalled = false;
    public static FileUtil _fileutil = null;
    public static ImageViewWrapper _imageview1 = null;
    /**
     * Denominator of the total-progress percentage. It is seeded in _process_globals and grows by
     * the downloaded file length in URL_Update, so the percentage covers the download as well as
     * the local work.
     */
    public static long _totalbytes = 0L;
    /**
     * Running byte counter behind the total bar. Each simulated tick adds 10240, download progress
     * adds real bytes, and the COPYLISTFILES finish handler replaces it with the copier's reported
     * total.
     */
    public static long _bytescopied = 0L;
    public static SystemTrayIcon _trayicon = null;
    /**
     * Copy jobs for FileUtil.CopyListFiles, rebuilt from scratch in Button2_Click state 78 before
     * each run.
     */
    public static List _setupfiles = null;
    /**
     * Gates closing the window. It is true before the install starts and after any result page,
     * and false while the install chain runs, so _mainform_closerequest consumes close requests
     * only during the install.
     */
    public static boolean _setupfinished = false;
    public static AudioPlayer _player = null;
    public static ImageViewWrapper _mute = null;
    /**
     * Home directory from the user.home system property. The roaming AppData, Desktop and
     * uninstaller paths are all built by appending to it.
     */
    public static String _userprofile = "";
    /**
     * True when a subkey under the NDP v4 Client registry key contains "1033". It chooses between
     * downloading the runtime installer and going straight to file registration, and it also
     * chooses the free-space threshold.
     */
    public static boolean _dotnetinstalled = false;
    public static PaneWrapper.ConcretePaneWrapper _pane5 = null;
    public static PaneWrapper.ConcretePaneWrapper _pane4 = null;
    /**
     * Both are filled by URL_Update only when the remote version code is positive. _appversion
     * must parse as a number because the install step writes its integer part as VersionMajor.
     */
    public static String _downloadurl = "";
    public static String _appversion = "";
    public static LabelWrapper _label2 = null;
    public static notification _notifier = null;
    /**
     * Makes initializeProcessGlobals run its body once per process.
     */
    private static boolean processGlobalsRun;
    /**
     * Lazily built key table for decryptString. Slots 0 and 1 are filled on first use and slot 2
     * is rewritten on every call.
     */
    private static byte[][] decryptKeys;

    public static Class<?> getObject() {
        return main.class;
    }

    /**
     * launch hands control to JavaFX, which creates an instance of this class and calls start on
     * the FX application thread.
     */
    public static void main(String[] args) {
        launch(args);
    }

    /**
     * Bootstraps the B4J form: it sets up rendering and globals, wraps the primary stage in a Form
     * and raises appstart. Any throwable during startup is printed and the process exits with
     * status 1, so a half-built window is never left open.
     */
    public void start(Stage stage) {
        try {
            // Disables LCD sub-pixel text rendering. It is set first so that it takes effect
            // before any text node is rendered.
            System.setProperty("prism.lcdtext", "false");
            FxBA.application = this;
            // Scales B4J dimensions by the primary screen's DPI.
            Common.setDensity(Screen.getPrimary().getDpi());
            Common.LogDebug("Program started.");
            // Must come before raising appstart, because _appstart dereferences _trayicon,
            // _label2, _pane4 and other wrappers that only exist after _process_globals runs.
            initializeProcessGlobals();
            Form frm = new Form();
            // The 640 x 386 size matches the centering math in _appstart and the 386 top used to
            // slide _propane below the visible area.
            frm.initWithStage(ba, stage, 640.0, 386.0);
            // Raises appstart with the form and the raw command-line arguments. The event name is
            // resolved against the subs registered in the static initializer.
            ba.raiseEvent(null, "appstart", frm, getParameters().getRaw().toArray(new String[0]));
        } catch (Throwable t) {
            BA.printException(t, true);
            System.exit(1);
        }
    }

    /**
     * Error hook for uncaught exceptions. It writes the stack trace to Error.txt in the
     * application directory, replacing any earlier file, so only the last error is kept.
     */
    public static boolean _application_error(B4AException _e, String _stacktrace) throws Exception {
        File.WriteString(File.getDirApp(), "Error.txt", _stacktrace);
        return false;
    }

    public static String _appstart(Form _form, String[] _args) throws Exception {
        // The tray icon uses event prefix "sti", so choosing its menu item arrives at
        // _sti_menuclick.
        _trayicon.Initialize(ba, "sti", JFX.LoadImage(File.getDirAssets(), "logo16.png").getObject(),
                "\u0646\u0635\u0628 \u06a9\u0646\u0646\u062f\u0647 \u06a9\u0627\u0628\u06cc\u0646\u062a \u06a9\u0627\u0631");
        // The tray menu has only this item, which exits the installer.
        _trayicon.SetMenuItem("Exit");
        _mainform = _form;
        // The transparent style removes the native title bar. Moving the window therefore depends
        // on the label2 drag handlers, and closing goes through _mainform_closerequest.
        _mainform.SetFormStyle("TRANSPARENT");
        // Centers the 640-wide window. For example, a screen whose max X is 1920 gives (1920 -
        // 640) / 2 = 640 as the left edge. Top uses 386 the same way.
        _mainform.setWindowLeft((JFX.getPrimaryScreen().getMaxX() - 640.0) / 2.0);
        _mainform.setWindowTop((JFX.getPrimaryScreen().getMaxY() - 386.0) / 2.0);
        // Loading the layout binds the designer views to the static wrapper fields by name. Every
        // field touched below, from _label2 to _mute, depends on this call coming first.
        _mainform.getRootPane().LoadLayout(ba, "Layout1");
        _mainform.getStylesheets().Add(File.GetUri(File.getDirAssets(), ""));
        _label2.setText("Copyright \u00a9 2015 - " + BA.NumberToString(DateTime.GetYear(DateTime.getNow())) + "");
        // Two rows of 1x8 marker panes; the first one of each row is dark
        for (int _i = 0; _i <= 370; _i += 4) {
            PaneWrapper.ConcretePaneWrapper _p = new PaneWrapper.ConcretePaneWrapper();
            _p.Initialize(ba, "");
            // Only the pane at _i = 0 matches the dark case; every other pane is white.
            switch (_i) {
                case 0:
                    _p.setStyle("-fx-background-color: #2a2a2a;");
                    break;
                default:
                    _p.setStyle("-fx-background-color: #ffffff;");
                    break;
            }
            // AddNode arguments are left, top, width and height: the pane sits at x = _i, y = 1
            // with size 1 x 8.
            _pane5.AddNode(_p.getObject(), _i, 1.0, 1.0, 8.0);
            PaneWrapper.ConcretePaneWrapper _p2 = new PaneWrapper.ConcretePaneWrapper();
            _p2.Initialize(ba, "");
            switch (_i) {
                case 0:
                    _p2.setStyle("-fx-background-color: #2a2a2a;");
                    break;
                default:
                    _p2.setStyle("-fx-background-color: #ffffff;");
                    break;
            }
            _pane4.AddNode(_p2.getObject(), _i, 1.0, 1.0, 8.0);
        }
        // Initialized here because the first registry read happens in URL_Update, which can only
        // run after _appstart returns.
        _winregistry.Initialize();
        // Walks every node under the root, however deeply nested, and applies the shared font.
        // Label, CheckBox and Button are distinct JavaFX classes, so a node matches at most one of
        // the three checks.
        BA.IterableList group = _mainform.getRootPane().GetAllViewsRecursive();
        int groupLen = group.getSize();
        for (int index = 0; index < groupLen; index++) {
            NodeWrapper.ConcreteNodeWrapper _c = (NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(
                    new NodeWrapper.ConcreteNodeWrapper(), group.Get(index));
            if (_c.getObjectOrNull() instanceof Label) {
                ((LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), _c.getObject())).setFont(_font);
            }
            if (_c.getObjectOrNull() instanceof CheckBox) {
                ((CheckboxWrapper) AbsObjectWrapper.ConvertToWrapper(new CheckboxWrapper(), _c.getObject())).setFont(_font);
            }
            if (_c.getObjectOrNull() instanceof Button) {
                ((ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(), _c.getObject())).setFont(_font);
            }
        }
        // These sizes are set after the font loop; done earlier, the loop would reset them to the
        // font's 15 size.
        _label3.setTextSize(20.0);
        _status.setTextSize(11.0);
        _status2.setTextSize(11.0);
        _cpl.setTextSize(11.0);
        _tpl.setTextSize(11.0);
        _img_von = JFX.LoadImage(File.getDirAssets(), "von_light.png");
        _img_voff = JFX.LoadImage(File.getDirAssets(), "voff_light.png");
        _img_vond = JFX.LoadImage(File.getDirAssets(), "von_dark.png");
        _img_voffd = JFX.LoadImage(File.getDirAssets(), "voff_dark.png");
        // The mute icon starts as the light "on" image, matching the music that URL_Update starts
        // playing.
        _mute.SetImage(_img_von.getObject());
        // Makes transparent pixels of the icon count for clicks and hover, so the whole bounding
        // box reacts.
        _mute.setPickOnBounds(true);
        // The icon starts invisible; URL_Update fades it to full opacity in state 57 or 63.
        _mute.setAlpha(0.0);
        // The version check runs asynchronously and reports through the "URL" prefix as
        // _url_update. That handler calls _mainform.Show, so the window appears only once the
        // check answers.
        new UrlTextfile().ReadVersionCode(ba, "URL", "https://vendor-site.example/update/winver.txt");
        return "";
    }

    /**
     * Dispatches on button1's tag. switchObjectToInt returns 0 for "Exit", 1 for "Finish" and -1
     * for anything else, which falls to the empty default. The result pages set the tag to
     * "Finish".
     */
    public static String _button1_click() throws Exception {
        switch (BA.switchObjectToInt(_button1.getTag(), "Exit", "Finish")) {
            case 0:
                _trayicon.RemoveTrayIcon();
                Common.ExitApplication();
                break;
            case 1:
                // The installed executable is launched only if the user ticked the checkbox. Every
                // result page resets it to unchecked first.
                if (_checkbox1.getChecked()) {
                    _fx.ShowExternalDocument(File.GetUri("C:\\AMP\\Kabinetkar", "Kabinetkar.exe"));
                }
                // The tray icon is removed before exiting so no stale icon stays in the
                // notification area.
                _trayicon.RemoveTrayIcon();
                Common.ExitApplication();
                break;
            default:
                break;
        }
        return "";
    }

    /**
     * Starts a fresh state machine at state 0. resume runs synchronously until the first
     * Common.Sleep, which returns and schedules the rest.
     */
    public static void _button2_click() throws Exception {
        new ResumableSub_Button2_Click(null).resume(ba, null);
    }

    /**
     * Install sequence for the start button. It optionally cleans a previous install, writes
     * registry entries, creates folders and builds the copy list, with simulated progress ticks in
     * between, and ends by starting FileUtil.CopyListFiles. Fields persist across Sleep returns,
     * which is why loop counters and bounds are members rather than locals.
     */
    public static class ResumableSub_Button2_Click extends BA.ResumableSub {
        main parent;

        public ResumableSub_Button2_Click(main parent) {
            this.parent = parent;
        }

        /**
         * Each stepN/limitN pair holds one for-loop's increment and inclusive upper bound. They
         * must survive between resume calls, because a loop body can return at a Sleep.
         */
        List _list = null;
        int _i = 0;
        String _key = "";
        List _md = null;
        SetupFile _sf = null;
        List _cl = null;
        String[] _st = null;
        int step13;
        int limit13;
        int step72;
        int limit72;
        int step85;
        int limit85;
        int step88;
        int limit88;
        int step106;
        int limit106;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                // Clearing this blocks window closing for the whole install chain,
                                // until a result page sets it again.
                                _setupfinished = false;
                                _button2.setEnabled(false);
                                _button1.setEnabled(false);
                                // A 10 ms sleep yields to the FX thread so the disabled buttons
                                // repaint before the registry work begins. Execution continues at
                                // state 63.
                                Common.Sleep(ba, this, 10);
                                state = 63;
                                return;
                            case 1:
                                // Enters the protected region. catchState 5 means a failure while
                                // reading the 32-bit Uninstall view jumps to the native-key
                                // fallback.
                                state = 6;
                                catchState = 5;
                                state = 3;
                                continue;
                            case 3:
                                state = 6;
                                catchState = 5;
                                // Lists the subkey names of the 32-bit Uninstall view. If this
                                // throws, the catch block sets state 5.
                                _list = _winregistry.RegReadStringSubKeys(Registry.HKEY_LOCAL_MACHINE,
                                        "SOFTWARE\\Wow6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall");
                                continue;
                            case 5:
                                // The 32-bit view is missing, fall back to the native uninstall key
                                state = 6;
                                // catchState goes back to 0, so a failure while reading the native
                                // key is no longer caught and ends resume with an exception.
                                catchState = 0;
                                _usenativeuninstallkey = true;
                                _list = _winregistry.RegReadStringSubKeys(Registry.HKEY_LOCAL_MACHINE,
                                        "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall");
                                continue;
                            case 6:
                                state = 13;
                                catchState = 0;
                                step13 = 1;
                                // Inclusive bounds 0 .. size-1. An empty list gives limit -1, so
                                // state 64 skips straight to 13 with no iterations.
                                limit13 = _list.getSize() - 1;
                                _i = 0;
                                state = 64;
                                continue;
                            case 8:
                                state = 9;
                                continue;
                            case 9:
                                state = 12;
                                // An exact, case-sensitive comparison with the whole subkey name;
                                // a subkey that merely contains the name does not count.
                                if (_list.Get(_i).equals("Kabinetkar")) {
                                    state = 11;
                                }
                                continue;
                            case 11:
                                state = 12;
                                _kabinetkarinstalled = true;
                                // Jumping to 13 leaves the loop at the first match without
                                // incrementing _i.
                                state = 13;
                                continue;
                            case 12:
                                state = 65;
                                continue;
                            case 13:
                                state = 38;
                                // Only a detected previous install runs the cleanup in states 15
                                // to 37; otherwise execution goes directly to the UI changes at
                                // 38.
                                if (_kabinetkarinstalled) {
                                    state = 15;
                                }
                                continue;
                            case 15:
                                state = 16;
                                continue;
                            case 16:
                                state = 21;
                                // Deletes the entry from the same registry view that was
                                // successfully read, as chosen by _usenativeuninstallkey.
                                if (_usenativeuninstallkey) {
                                    state = 18;
                                    continue;
                                }
                                state = 20;
                                continue;
                            case 18:
                                state = 21;
                                _winregistry.RegDeleteKey(Registry.HKEY_LOCAL_MACHINE,
                                        "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Kabinetkar");
                                continue;
                            case 20:
                                state = 21;
                                _winregistry.RegDeleteKey(Registry.HKEY_LOCAL_MACHINE,
                                        "SOFTWARE\\Wow6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Kabinetkar");
                                continue;
                            case 21:
                                state = 22;
                                // The App Paths entry is deleted in both cases, because it is
                                // always written under the native key.
                                _winregistry.RegDeleteKey(Registry.HKEY_LOCAL_MACHINE,
                                        "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\Kabinetkar.exe");
                                continue;
                            case 22:
                                state = 25;
                                if (File.Exists("", "")) {
                                    state = 24;
                                }
                                continue;
                            case 24:
                                state = 25;
                                _fileutil.Delete("");
                                continue;
                            case 25:
                                state = 28;
                                // Each folder or shortcut delete is guarded by an existence check,
                                // so a partly removed earlier install doesn't stop the cleanup.
                                if (File.Exists(_userprofile + "\\AppData\\Roaming", "Kabinetkar")) {
                                    state = 27;
                                }
                                continue;
                            case 27:
                                state = 28;
                                _fileutil.Delete(_userprofile + "\\AppData\\Roaming\\Kabinetkar");
                                continue;
                            case 28:
                                state = 31;
                                if (File.Exists(_userprofile + "\\AppData\\Roaming", "Gamboo")) {
                                    state = 30;
                                }
                                continue;
                            case 30:
                                state = 31;
                                _fileutil.Delete(_userprofile + "\\AppData\\Roaming\\Gamboo");
                                continue;
                            case 31:
                                state = 34;
                                if (File.Exists(_userprofile + "\\Desktop", "Kabinetkar.lnk")) {
                                    state = 33;
                                }
                                continue;
                            case 33:
                                state = 34;
                                _fileutil.Delete(_userprofile + "\\Desktop\\Kabinetkar.lnk");
                                continue;
                            case 34:
                                state = 37;
                                if (File.Exists("C:\\ProgramData\\Microsoft\\Windows\\Start Menu\\Programs", "")) {
                                    state = 36;
                                }
                                continue;
                            case 36:
                                state = 37;
                                _fileutil.Delete("C:\\ProgramData\\Microsoft\\Windows\\Start Menu\\Programs\\AMP");
                                continue;
                            case 37:
                                state = 38;
                                continue;
                            case 38:
                                state = 39;
                                // Switches the page into progress mode: hides the checkbox and
                                // explanatory labels, sets a status line, and shows bytes done
                                // against the total in _status2.
                                _checkbox1.setVisible(false);
                                _label6.setVisible(false);
                                _label7.setVisible(false);
                                _status.setText("\u062f\u0631\u062d\u0627\u0644: \u0627\u06cc\u062c\u0627\u062f \u0645\u0633\u06cc\u0631 \u0647\u0627\u06cc \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631");
                                _status2.setText(_fileutil.LongConvertor(_bytescopied) + "/" + _fileutil.LongConvertor(_totalbytes));
                                // After this short yield, state 66 slides _propane into view and
                                // waits 800 ms so the 200 ms animation finishes before the
                                // registry writes.
                                Common.Sleep(ba, this, 10);
                                state = 66;
                                return;
                            case 39:
                                state = 44;
                                // Rewrites the uninstall entry in the same view used for detection
                                // and cleanup.
                                if (_usenativeuninstallkey) {
                                    state = 41;
                                    continue;
                                }
                                state = 43;
                                continue;
                            case 41:
                                state = 44;
                                _key = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Kabinetkar";
                                continue;
                            case 43:
                                state = 44;
                                _key = "SOFTWARE\\Wow6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Kabinetkar";
                                continue;
                            case 44:
                                state = 45;
                                // The key is created before the values are written.
                                // UninstallString points at the roaming-folder uninstaller that
                                // state 78 schedules for copying, so both paths must stay in sync.
                                _winregistry.RegCreateKey(Registry.HKEY_LOCAL_MACHINE, _key);
                                _winregistry.RegWrite(Registry.HKEY_LOCAL_MACHINE, _key, "DisplayIcon", "C:\\AMP\\Kabinetkar\\Kabinetkar.exe");
                                _winregistry.RegWrite(Registry.HKEY_LOCAL_MACHINE, _key, "DisplayName", "Kabinetkar");
                                _winregistry.RegWrite(Registry.HKEY_LOCAL_MACHINE, _key, "DisplayVersion", _appversion);
                                _winregistry.RegWrite(Registry.HKEY_LOCAL_MACHINE, _key, "HelpTelephone", "");
                                _winregistry.RegWrite(Registry.HKEY_LOCAL_MACHINE, _key, "InstallLocation", "C:\\AMP\\Kabinetkar\\");
                                _winregistry.RegWrite(Registry.HKEY_LOCAL_MACHINE, _key, "Publisher", "");
                                _winregistry.RegWrite(Registry.HKEY_LOCAL_MACHINE, _key, "UninstallPath", "C:\\AMP\\Kabinetkar\\");
                                _winregistry.RegWrite(Registry.HKEY_LOCAL_MACHINE, _key, "UninstallString",
                                        _userprofile + "\\AppData\\Roaming\\Kabinetkar\\Kabinetkar_Uninstall.exe");
                                _winregistry.RegWrite(Registry.HKEY_LOCAL_MACHINE, _key, "URLUpdateInfo", "https://vendor-site.example");
                                // Takes the integer part of the version string: "3.7" parses to
                                // 3.7 and is cast to 3. A non-numeric _appversion throws
                                // NumberFormatException, and catchState is 0 here, so the
                                // exception leaves resume.
                                _winregistry.RegWrite(Registry.HKEY_LOCAL_MACHINE, _key, "VersionMajor",
                                        BA.NumberToString((int) Double.parseDouble(_appversion)));
                                _winregistry.RegWrite(Registry.HKEY_LOCAL_MACHINE, _key, "VersionMinor", "0");
                                // The key variable is reused for the App Paths entry, which is
                                // written under the native key whichever Uninstall view was used.
                                _key = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\Kabinetkar.exe";
                                _winregistry.RegCreateKey(Registry.HKEY_LOCAL_MACHINE, _key);
                                _winregistry.RegWrite(Registry.HKEY_LOCAL_MACHINE, _key, "", "C:\\AMP\\Kabinetkar\\Kabinetkar.exe");
                                _winregistry.RegWrite(Registry.HKEY_LOCAL_MACHINE, _key, "Path", "C:\\AMP\\Kabinetkar");
                                continue;
                            case 45:
                                state = 48;
                                step72 = 1;
                                // A 0..100 inclusive loop is 101 ticks; each tick advances the
                                // bars and sleeps 5 ms, about half a second of motion.
                                limit72 = 100;
                                _i = 0;
                                state = 68;
                                continue;
                            case 47:
                                state = 69;
                                // Each tick counts as 10240 bytes. For example, the first tick
                                // against the seed total of 299198352 gives 10240 * 100 /
                                // 299198352 ≈ 0.003, truncated to 0%. The current bar shows _i%
                                // directly.
                                _bytescopied += 10240L;
                                _updateprogress(_i, (int) ((double) (_bytescopied * 100L) / _totalbytes));
                                // The 5 ms sleep returns control to the FX thread, so every tick
                                // repaints. The loop continues through states 70, 69 and 68.
                                Common.Sleep(ba, this, 5);
                                state = 70;
                                return;
                            case 48:
                                state = 49;
                                // Resets the current bar between phases; the total bar keeps its
                                // value.
                                _cp.setPrefWidth(0.0);
                                _cpl.setText("0%");
                                _status.setText("\u062f\u0631\u062d\u0627\u0644: \u0633\u0627\u062e\u062a \u067e\u0648\u0634\u0647 \u0647\u0627\u06cc \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631");
                                Common.Sleep(ba, this, 300);
                                state = 71;
                                return;
                            case 49:
                                state = 52;
                                step85 = 1;
                                // One iteration per line of dirs.txt, read in state 71. An empty
                                // file gives limit -1 and skips the loop.
                                limit85 = _md.getSize() - 1;
                                _i = 0;
                                state = 72;
                                continue;
                            case 51:
                                state = 73;
                                // Each dirs.txt line names a folder created under the install
                                // root.
                                File.MakeDir("C:\\AMP\\Kabinetkar", BA.ObjectToString(_md.Get(_i)));
                                continue;
                            case 52:
                                state = 55;
                                step88 = 1;
                                limit88 = 100;
                                _i = 0;
                                state = 74;
                                continue;
                            case 54:
                                state = 75;
                                _bytescopied += 10240L;
                                _updateprogress(_i, (int) ((double) (_bytescopied * 100L) / _totalbytes));
                                Common.Sleep(ba, this, 5);
                                state = 76;
                                return;
                            case 55:
                                state = 56;
                                Common.Sleep(ba, this, 300);
                                state = 77;
                                return;
                            case 56:
                                state = 59;
                                step106 = 1;
                                limit106 = _cl.getSize() - 1;
                                _i = 0;
                                state = 79;
                                continue;
                            case 58:
                                // Each line: source dir (relative to the app dir), file name, target dir
                                state = 80;
                                // Splits a copypaths.txt line on commas. A line with fewer than
                                // three fields makes the _st[2] access throw
                                // ArrayIndexOutOfBoundsException, which escapes because catchState
                                // is 0.
                                _st = Regex.Split(",", BA.ObjectToString(_cl.Get(_i)));
                                _sf = new SetupFile();
                                // _st[0] is appended to the application directory with no
                                // separator added, so each line's first field has to begin with
                                // one. For example, "\bin" becomes the app dir followed by \bin.
                                _sf.Initialize(File.getDirApp() + _st[0], _st[1], _st[2]);
                                _setupfiles.Add(_sf);
                                continue;
                            case 59:
                                state = 62;
                                // Any earlier uninstaller is removed first, so the copy started in
                                // state 62 writes a new file rather than meeting an existing one.
                                if (File.Exists(_userprofile + "\\AppData\\Roaming\\Kabinetkar", "Kabinetkar_Uninstall.exe")) {
                                    state = 61;
                                }
                                continue;
                            case 61:
                                state = 62;
                                File.Delete(_userprofile + "\\AppData\\Roaming\\Kabinetkar", "Kabinetkar_Uninstall.exe");
                                continue;
                            case 62:
                                state = -1;
                                // Hands the job list plus the current byte counters to FileUtil,
                                // which reports back through COPYLISTFILES_SetProgress,
                                // _FileComplete and _Finish. State -1 ends this machine; the chain
                                // continues from the Finish event.
                                _fileutil.CopyListFiles(ba, "COPYLISTFILES", _setupfiles, _bytescopied, _totalbytes);
                                continue;
                            case 63:
                                state = 1;
                                _list = new List();
                                _list.Initialize();
                                continue;
                            case 64:
                                state = 13;
                                // A generic for-loop test that works for either step sign; here
                                // the step is +1, so it checks _i <= limit13.
                                if (step13 > 0 && _i <= limit13 || step13 < 0 && _i >= limit13) {
                                    state = 8;
                                }
                                continue;
                            case 65:
                                state = 64;
                                _i = _i + step13;
                                continue;
                            case 66:
                                state = 39;
                                // Slides _propane to y = 190 over 200 ms. The following 800 ms
                                // sleep leaves time for it to settle.
                                _propane.SetLayoutAnimated(200, 220.0, 190.0, 410.0, 186.0);
                                Common.Sleep(ba, this, 800);
                                state = 67;
                                return;
                            case 67:
                                state = 39;
                                _key = "";
                                continue;
                            case 68:
                                state = 48;
                                // Loop test for the first simulated phase, 0..100 inclusive.
                                if (step72 > 0 && _i <= limit72 || step72 < 0 && _i >= limit72) {
                                    state = 47;
                                }
                                continue;
                            case 69:
                                state = 68;
                                _i = _i + step72;
                                continue;
                            case 70:
                                state = 69;
                                continue;
                            case 71:
                                state = 49;
                                // Creates the install root, the Start Menu programs folder and the
                                // roaming folder before dirs.txt is read. Those later MakeDir
                                // calls and the uninstaller copy assume these parents exist.
                                File.MakeDir("", "AMP\\Kabinetkar");
                                File.MakeDir("C:\\ProgramData\\Microsoft\\Windows\\Start Menu\\Programs", "");
                                File.MakeDir(_userprofile + "\\AppData\\Roaming", "Kabinetkar");
                                // dirs.txt is read from the bundled assets; each line becomes one
                                // MakeDir in state 51.
                                _md = File.ReadList(File.getDirAssets(), "dirs.txt");
                                continue;
                            case 72:
                                state = 52;
                                if (step85 > 0 && _i <= limit85 || step85 < 0 && _i >= limit85) {
                                    state = 51;
                                }
                                continue;
                            case 73:
                                state = 72;
                                _i = _i + step85;
                                continue;
                            case 74:
                                state = 55;
                                // Loop test for the second simulated phase, again 101 ticks.
                                if (step88 > 0 && _i <= limit88 || step88 < 0 && _i >= limit88) {
                                    state = 54;
                                }
                                continue;
                            case 75:
                                state = 74;
                                _i = _i + step88;
                                continue;
                            case 76:
                                state = 75;
                                continue;
                            case 77:
                                state = 56;
                                _cp.setPrefWidth(0.0);
                                _cpl.setText("0%");
                                // New status line for the file-copy phase, shown before the copy
                                // list is built.
                                _status.setText("\u062f\u0631 \u062d\u0627\u0644: \u0627\u06cc\u062c\u0627\u062f \u0641\u0627\u06cc\u0644\u0647\u0627\u06cc \u0645\u0648\u0631\u062f \u0646\u06cc\u0627\u0632");
                                Common.Sleep(ba, this, 300);
                                state = 78;
                                return;
                            case 78:
                                state = 56;
                                // Reinitializing clears any jobs left over from a previous run, so
                                // entries are not duplicated.
                                _setupfiles.Initialize();
                                _sf = new SetupFile();
                                _sf.Initialize(File.getDirAssets(), "", "");
                                _setupfiles.Add(_sf);
                                _sf = new SetupFile();
                                // The bundled Uninstall.exe is copied into the roaming folder
                                // under the name that UninstallString in state 44 points to.
                                _sf.Initialize(File.getDirAssets(), "Uninstall.exe",
                                        _userprofile + "\\AppData\\Roaming\\Kabinetkar\\Kabinetkar_Uninstall.exe");
                                _setupfiles.Add(_sf);
                                // copypaths.txt supplies one copy job per line, parsed in state
                                // 58.
                                _cl = File.ReadList(File.getDirAssets(), "copypaths.txt");
                                continue;
                            case 79:
                                state = 59;
                                // Loop over the copypaths.txt lines; an empty file adds no jobs
                                // beyond the two fixed ones.
                                if (step106 > 0 && _i <= limit106 || step106 < 0 && _i >= limit106) {
                                    state = 58;
                                }
                                continue;
                            case 80:
                                state = 79;
                                _i = _i + step106;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    // With catchState 0, the exception propagates. Otherwise it is stored with
                    // setLastException and execution resumes at the handler state on the next
                    // outer-loop pass.
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * The checkbox gates the install button: button2 is enabled only while the box is ticked. On
     * the success page the same checkbox means "run after finish", but button2 is hidden by then.
     */
    public static String _checkbox1_checkedchange(boolean _value) throws Exception {
        _button2.setEnabled(_value);
        return "";
    }

    /**
     * Called by the copier after each file; resets the per-file bar to zero for the next file.
     */
    public static String _copylistfiles_filecomplete() throws Exception {
        _cp.setPrefWidth(0.0);
        _cpl.setText("0%");
        return "";
    }

    /**
     * The copier's completion event; _copied is the byte count it reached, and it seeds the next
     * stage.
     */
    public static void _copylistfiles_finish(long _copied) throws Exception {
        new ResumableSub_COPYLISTFILES_Finish(null, _copied).resume(ba, null);
    }

    /**
     * Ends the copy stage: syncs the byte counter, pauses so the UI can show completion, hides two
     * installed items and starts the main executable download, whose events arrive under
     * KABINDOWNLOAD.
     */
    public static class ResumableSub_COPYLISTFILES_Finish extends BA.ResumableSub {
        main parent;
        long _copied;

        public ResumableSub_COPYLISTFILES_Finish(main parent, long _copied) {
            this.parent = parent;
            this._copied = _copied;
        }

        DownloadClass _down = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = -1;
                        // Replaces the counter with the copier's figure. Simulated ticks counted
                        // so far are dropped, and later ticks and download bytes add on top of
                        // this value.
                        _bytescopied = _copied;
                        _status2.setText(_fileutil.LongConvertor(_bytescopied) + "/" + _fileutil.LongConvertor(_totalbytes));
                        Common.Sleep(ba, this, 300);
                        state = 1;
                        return;
                    case 1:
                        state = -1;
                        _cp.setPrefWidth(0.0);
                        _cpl.setText("0%");
                        Common.Sleep(ba, this, 300);
                        state = 2;
                        return;
                    case 2:
                        state = -1;
                        // Marks the Appendix folder and the roaming uninstaller as hidden, after
                        // the copy has created them.
                        _fileutil.SetAttribute("C:\\AMP\\Kabinetkar\\Appendix", _fileutil.Hidden, true);
                        _fileutil.SetAttribute(_userprofile + "\\AppData\\Roaming\\Kabinetkar\\Kabinetkar_Uninstall.exe",
                                _fileutil.Hidden, true);
                        _status.setText("\u062f\u0631 \u062d\u0627\u0644: \u062f\u0631\u06cc\u0627\u0641\u062a \u0622\u062e\u0631\u06cc\u0646 \u0648\u0631\u0698\u0646 \u0627\u0632 \u0633\u0631\u0648\u0631");
                        _down = new DownloadClass();
                        // Downloads straight to the executable path inside the install folder.
                        // Progress arrives at _kabindownload_progresschanged, and the result at
                        // _complete or _downloaderror.
                        _down.Download(ba, "KABINDOWNLOAD", _downloadurl, "C:\\AMP\\Kabinetkar\\Kabinetkar.exe");
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Forwards the copier's progress to both bars and shows its text in _status2. That text
     * replaces the bytes line that _updateprogress has just written.
     */
    public static String _copylistfiles_setprogress(int _mainprogress, int _subprogress, String _text) throws Exception {
        _updateprogress(_mainprogress, _subprogress);
        _status2.setText(_text);
        return "";
    }

    /**
     * Starts file-type registration. Reached from KABINDOWNLOAD complete when the runtime is
     * present, from DOTNETDOWNLOAD when the download fails or reports not done, and from shl after
     * the runtime installer exits.
     */
    public static void _createiconsinregistry() throws Exception {
        new ResumableSub_CreateIconsInRegistry(null).resume(ba, null);
    }

    /**
     * Registers six file extensions one after another. Each registration is followed by a 101-tick
     * simulated progress loop and a 300 ms pause, and the last pause leads to _createshortcut. The
     * register, loop, pause sequence is identical for every extension; only the extension and type
     * name change.
     */
    public static class ResumableSub_CreateIconsInRegistry extends BA.ResumableSub {
        main parent;

        public ResumableSub_CreateIconsInRegistry(main parent) {
            this.parent = parent;
        }

        int _i = 0;
        int step15;
        int limit15;
        int step34;
        int limit34;
        int step53;
        int limit53;
        int step72;
        int limit72;
        int step91;
        int limit91;
        int step110;
        int limit110;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        // Clears the status line before the first registration.
                        _status.setText("");
                        Common.Sleep(ba, this, 300);
                        state = 25;
                        return;
                    case 1:
                        state = 4;
                        step15 = 1;
                        limit15 = 100;
                        _i = 0;
                        state = 26;
                        continue;
                    case 3:
                        state = 27;
                        _bytescopied += 10240L;
                        // Same tick as in the install sequence: 10240 bytes per step and the total
                        // percent truncated to an int.
                        _updateprogress(_i, (int) ((double) (_bytescopied * 100L) / _totalbytes));
                        Common.Sleep(ba, this, 5);
                        state = 28;
                        return;
                    case 4:
                        state = 5;
                        Common.Sleep(ba, this, 300);
                        state = 29;
                        return;
                    case 5:
                        state = 8;
                        step34 = 1;
                        limit34 = 100;
                        _i = 0;
                        state = 30;
                        continue;
                    case 7:
                        state = 31;
                        _bytescopied += 10240L;
                        _updateprogress(_i, (int) ((double) (_bytescopied * 100L) / _totalbytes));
                        Common.Sleep(ba, this, 5);
                        state = 32;
                        return;
                    case 8:
                        state = 9;
                        Common.Sleep(ba, this, 300);
                        state = 33;
                        return;
                    case 9:
                        state = 12;
                        step53 = 1;
                        limit53 = 100;
                        _i = 0;
                        state = 34;
                        continue;
                    case 11:
                        state = 35;
                        _bytescopied += 10240L;
                        _updateprogress(_i, (int) ((double) (_bytescopied * 100L) / _totalbytes));
                        Common.Sleep(ba, this, 5);
                        state = 36;
                        return;
                    case 12:
                        state = 13;
                        Common.Sleep(ba, this, 300);
                        state = 37;
                        return;
                    case 13:
                        state = 16;
                        step72 = 1;
                        limit72 = 100;
                        _i = 0;
                        state = 38;
                        continue;
                    case 15:
                        state = 39;
                        _bytescopied += 10240L;
                        _updateprogress(_i, (int) ((double) (_bytescopied * 100L) / _totalbytes));
                        Common.Sleep(ba, this, 5);
                        state = 40;
                        return;
                    case 16:
                        state = 17;
                        Common.Sleep(ba, this, 300);
                        state = 41;
                        return;
                    case 17:
                        state = 20;
                        step91 = 1;
                        limit91 = 100;
                        _i = 0;
                        state = 42;
                        continue;
                    case 19:
                        state = 43;
                        _bytescopied += 10240L;
                        _updateprogress(_i, (int) ((double) (_bytescopied * 100L) / _totalbytes));
                        Common.Sleep(ba, this, 5);
                        state = 44;
                        return;
                    case 20:
                        state = 21;
                        Common.Sleep(ba, this, 300);
                        state = 45;
                        return;
                    case 21:
                        state = 24;
                        step110 = 1;
                        limit110 = 100;
                        _i = 0;
                        state = 46;
                        continue;
                    case 23:
                        state = 47;
                        _bytescopied += 10240L;
                        _updateprogress(_i, (int) ((double) (_bytescopied * 100L) / _totalbytes));
                        Common.Sleep(ba, this, 5);
                        state = 48;
                        return;
                    case 24:
                        state = -1;
                        Common.Sleep(ba, this, 300);
                        state = 49;
                        return;
                    case 25:
                        state = 1;
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, "");
                        // Creates DefaultIcon and shell subkeys under the extension, then
                        // shell\open\command. In the command string, Windows replaces "%1" with
                        // the path of the file being opened, so double-clicking such a file starts
                        // the installed executable with it.
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".kbk\\DefaultIcon");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".kbk\\shell");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "", "Kabinetkar project File");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "FriendlyTypeName", "Kabinetkar project File");
                        // The flags are written as the text "0" produced by NumberToString.
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "BrowserFlags", BA.NumberToString(0));
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "EditFlags", BA.NumberToString(0));
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, ".kbk\\DefaultIcon", "", "");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".kbk\\shell\\open");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, ".kbk\\shell\\open", "FriendlyAppName", "Kabinetkar");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".kbk\\shell\\open\\command");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, ".kbk\\shell\\open\\command", "",
                                "\"C:\\AMP\\Kabinetkar\\Kabinetkar.exe\" \"%1\"");
                        continue;
                    case 26:
                        state = 4;
                        if (step15 > 0 && _i <= limit15 || step15 < 0 && _i >= limit15) {
                            state = 3;
                        }
                        continue;
                    case 27:
                        state = 26;
                        _i = _i + step15;
                        continue;
                    case 28:
                        state = 27;
                        continue;
                    case 29:
                        state = 5;
                        _status.setText("");
                        // Second extension, same key layout and values as the first, reached after
                        // the first progress loop and the pause in state 4.
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, "");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".kbu\\DefaultIcon");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".kbu\\shell");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "", "Kabinetkar Backup File");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "FriendlyTypeName", "Kabinetkar Backup File");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "BrowserFlags", BA.NumberToString(0));
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "EditFlags", BA.NumberToString(0));
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, ".kbu\\DefaultIcon", "", "");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".kbu\\shell\\open");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, ".kbu\\shell\\open", "FriendlyAppName", "Kabinetkar");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".kbu\\shell\\open\\command");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, ".kbu\\shell\\open\\command", "",
                                "\"C:\\AMP\\Kabinetkar\\Kabinetkar.exe\" \"%1\"");
                        continue;
                    case 30:
                        state = 8;
                        if (step34 > 0 && _i <= limit34 || step34 < 0 && _i >= limit34) {
                            state = 7;
                        }
                        continue;
                    case 31:
                        state = 30;
                        _i = _i + step34;
                        continue;
                    case 32:
                        state = 31;
                        continue;
                    case 33:
                        state = 9;
                        _status.setText("");
                        // Third extension; reached from state 8 after the second loop.
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, "");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".ku\\DefaultIcon");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".ku\\shell");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "", "Kabinetkar Unit File");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "FriendlyTypeName", "Kabinetkar Unit File");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "BrowserFlags", BA.NumberToString(0));
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "EditFlags", BA.NumberToString(0));
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, ".ku\\DefaultIcon", "", "");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".ku\\shell\\open");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, ".ku\\shell\\open", "FriendlyAppName", "Kabinetkar");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".ku\\shell\\open\\command");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, ".ku\\shell\\open\\command", "",
                                "\"C:\\AMP\\Kabinetkar\\Kabinetkar.exe\" \"%1\"");
                        continue;
                    case 34:
                        state = 12;
                        if (step53 > 0 && _i <= limit53 || step53 < 0 && _i >= limit53) {
                            state = 11;
                        }
                        continue;
                    case 35:
                        state = 34;
                        _i = _i + step53;
                        continue;
                    case 36:
                        state = 35;
                        continue;
                    case 37:
                        state = 13;
                        _status.setText("");
                        // Fourth extension; reached from state 12.
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, "");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".cut\\DefaultIcon");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".cut\\shell");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "", "Kabinetkar Cut Map File");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "FriendlyTypeName", "Kabinetkar Cut Map File");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "BrowserFlags", BA.NumberToString(0));
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "EditFlags", BA.NumberToString(0));
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, ".cut\\DefaultIcon", "", "");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".cut\\shell\\open");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, ".cut\\shell\\open", "FriendlyAppName", "Kabinetkar");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".cut\\shell\\open\\command");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, ".cut\\shell\\open\\command", "",
                                "\"C:\\AMP\\Kabinetkar\\Kabinetkar.exe\" \"%1\"");
                        continue;
                    case 38:
                        state = 16;
                        if (step72 > 0 && _i <= limit72 || step72 < 0 && _i >= limit72) {
                            state = 15;
                        }
                        continue;
                    case 39:
                        state = 38;
                        _i = _i + step72;
                        continue;
                    case 40:
                        state = 39;
                        continue;
                    case 41:
                        state = 17;
                        _status.setText("");
                        // Fifth extension; reached from state 16.
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, "");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".mo\\DefaultIcon");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".mo\\shell");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "", "Kabinetkar Assembly File");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "FriendlyTypeName", "Kabinetkar Assembly File");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "BrowserFlags", BA.NumberToString(0));
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "EditFlags", BA.NumberToString(0));
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, ".mo\\DefaultIcon", "", "");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".mo\\shell\\open");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, ".mo\\shell\\open", "FriendlyAppName", "Kabinetkar");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".mo\\shell\\open\\command");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, ".mo\\shell\\open\\command", "",
                                "\"C:\\AMP\\Kabinetkar\\Kabinetkar.exe\" \"%1\"");
                        continue;
                    case 42:
                        state = 20;
                        if (step91 > 0 && _i <= limit91 || step91 < 0 && _i >= limit91) {
                            state = 19;
                        }
                        continue;
                    case 43:
                        state = 42;
                        _i = _i + step91;
                        continue;
                    case 44:
                        state = 43;
                        continue;
                    case 45:
                        state = 21;
                        _status.setText("");
                        // Sixth and last extension; reached from state 20. Its progress loop ends
                        // in state 24, which pauses before handing over to shortcut creation.
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, "");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".3dk\\DefaultIcon");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".3dk\\shell");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "", "Kabinetkar 3D File");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "FriendlyTypeName", "Kabinetkar 3D File");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "BrowserFlags", BA.NumberToString(0));
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, "", "EditFlags", BA.NumberToString(0));
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, ".3dk\\DefaultIcon", "", "");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".3dk\\shell\\open");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, ".3dk\\shell\\open", "FriendlyAppName", "Kabinetkar");
                        _winregistry.RegCreateKey(Registry.HKEY_CLASSES_ROOT, ".3dk\\shell\\open\\command");
                        _winregistry.RegWrite(Registry.HKEY_CLASSES_ROOT, ".3dk\\shell\\open\\command", "",
                                "\"C:\\AMP\\Kabinetkar\\Kabinetkar.exe\" \"%1\"");
                        continue;
                    case 46:
                        state = 24;
                        if (step110 > 0 && _i <= limit110 || step110 < 0 && _i >= limit110) {
                            state = 23;
                        }
                        continue;
                    case 47:
                        state = 46;
                        _i = _i + step110;
                        continue;
                    case 48:
                        state = 47;
                        continue;
                    case 49:
                        state = -1;
                        // Starts the shortcut stage only after all six extensions and their
                        // progress loops are done.
                        _createshortcut();
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Starts the shortcut stage; it runs to its first Sleep synchronously.
     */
    public static void _createshortcut() throws Exception {
        new ResumableSub_CreateShortcut(null).resume(ba, null);
    }

    /**
     * Creates the Desktop and Start Menu shortcuts, each followed by a 101-tick simulated progress
     * loop. It then forces the bytes label to read complete and moves on to _showfinal.
     */
    public static class ResumableSub_CreateShortcut extends BA.ResumableSub {
        main parent;

        public ResumableSub_CreateShortcut(main parent) {
            this.parent = parent;
        }

        int _i = 0;
        int step3;
        int limit3;
        int step11;
        int limit11;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        _status.setText("\u062f\u0631 \u062d\u0627\u0644: \u0633\u0627\u062e\u062a \u0645\u06cc\u0627\u0646\u0628\u0631 \u062f\u0631 Desktop");
                        // The arguments are working directory, target executable and shortcut file
                        // path; the shortcut goes into the user's Desktop folder.
                        _fileutil.CreateShortcut("C:\\AMP\\Kabinetkar", "C:\\AMP\\Kabinetkar\\Kabinetkar.exe",
                                _userprofile + "\\Desktop\\Kabinetkar.lnk");
                        continue;
                    case 1:
                        state = 4;
                        step3 = 1;
                        limit3 = 100;
                        _i = 0;
                        state = 9;
                        continue;
                    case 3:
                        state = 10;
                        _bytescopied += 10240L;
                        // Same 10240-byte tick as the other phases.
                        _updateprogress(_i, (int) ((double) (_bytescopied * 100L) / _totalbytes));
                        Common.Sleep(ba, this, 5);
                        state = 11;
                        return;
                    case 4:
                        state = 5;
                        Common.Sleep(ba, this, 300);
                        state = 12;
                        return;
                    case 5:
                        state = 8;
                        step11 = 1;
                        limit11 = 100;
                        _i = 0;
                        state = 13;
                        continue;
                    case 7:
                        state = 14;
                        _bytescopied += 10240L;
                        _updateprogress(_i, (int) ((double) (_bytescopied * 100L) / _totalbytes));
                        Common.Sleep(ba, this, 5);
                        state = 15;
                        return;
                    case 8:
                        state = -1;
                        // Both sides show _totalbytes, so the label reads complete even when the
                        // counter has not reached the total.
                        _status2.setText(_fileutil.LongConvertor(_totalbytes) + "/" + _fileutil.LongConvertor(_totalbytes));
                        // A 500 ms pause lets the user see the finished bars before the result
                        // page slides in.
                        Common.Sleep(ba, this, 500);
                        state = 16;
                        return;
                    case 9:
                        state = 4;
                        if (step3 > 0 && _i <= limit3 || step3 < 0 && _i >= limit3) {
                            state = 3;
                        }
                        continue;
                    case 10:
                        state = 9;
                        _i = _i + step3;
                        continue;
                    case 11:
                        state = 10;
                        continue;
                    case 12:
                        state = 5;
                        _status.setText("\u062f\u0631 \u062d\u0627\u0644: \u0633\u0627\u062e\u062a \u0645\u06cc\u0627\u0646\u0628\u0631 \u062f\u0631 Start Menu");
                        // The Start Menu shortcut goes into the AMP programs folder, which the
                        // install sequence deletes on reinstall and whose parent it creates in
                        // state 71.
                        _fileutil.CreateShortcut("C:\\AMP\\Kabinetkar", "C:\\AMP\\Kabinetkar\\Kabinetkar.exe",
                                "C:\\ProgramData\\Microsoft\\Windows\\Start Menu\\Programs\\AMP\\Kabinetkar.lnk");
                        continue;
                    case 13:
                        state = 8;
                        if (step11 > 0 && _i <= limit11 || step11 < 0 && _i >= limit11) {
                            state = 7;
                        }
                        continue;
                    case 14:
                        state = 13;
                        _i = _i + step11;
                        continue;
                    case 15:
                        state = 14;
                        continue;
                    case 16:
                        state = -1;
                        _showfinal();
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * When the runtime installer download succeeded, it is launched through Shell with event
     * prefix "shl" and a timeout of -1, meaning no timeout. Registration then continues in
     * _shl_processcompleted whatever the exit code. On failure, the flag is cleared and
     * registration starts at once.
     */
    public static String _dotnetdownload_complete(boolean _done) throws Exception {
        if (_done) {
            _status.setText("\u062f\u0631 \u062d\u0627\u0644: \u0646\u0635\u0628 \u062f\u0627\u062a \u0646\u062a.\u0644\u0637\u0641\u0627 \u0645\u0631\u0627\u062d\u0644 \u0646\u0635\u0628 \u062f\u0627\u062a \u0646\u062a \u0631\u0627 \u0637\u06cc \u06a9\u0646\u06cc\u062f");
            Shell _s = new Shell();
            // The path must match the download target in KABINDOWNLOAD_Complete state 6. The
            // wrapped Null list means no arguments are passed.
            _s.Initialize("shl", File.getDirTemp() + "/client.exe",
                    (List) AbsObjectWrapper.ConvertToWrapper(new List(), Common.Null));
            _s.Run(ba, -1L);
        } else {
            _dotnetinstalled = false;
            _createiconsinregistry();
        }
        return "";
    }

    /**
     * A failed runtime download doesn't stop the install; it continues to file registration with
     * the flag cleared.
     */
    public static String _dotnetdownload_downloaderror(String _error) throws Exception {
        _dotnetinstalled = false;
        _createiconsinregistry();
        return "";
    }

    /**
     * Only the per-file bar follows this download. Unlike the main executable download, its bytes
     * are not added to _bytescopied, so the total bar stays still here.
     */
    public static String _dotnetdownload_progresschanged(int _progress, long _newbytes) throws Exception {
        _cp.setPrefWidth(_progress * 370 / 100.0);
        _cpl.setText(BA.NumberToString(_progress) + "%");
        return "";
    }

    /**
     * Starts the result page stage.
     */
    public static void _showfinal() throws Exception {
        new ResumableSub_ShowFinal(null).resume(ba, null);
    }

    /**
     * Fills the total bar, checks the runtime registry key again and shows either the success page
     * or the connection-failure page. It then fades out and stops the background music if it is
     * playing at full volume.
     */
    public static class ResumableSub_ShowFinal extends BA.ResumableSub {
        main parent;

        public ResumableSub_ShowFinal(main parent) {
            this.parent = parent;
        }

        List _list = null;
        int _i = 0;
        int step5;
        int limit5;
        int step33;
        int limit33;
        int step57;
        int limit57;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                // 370 px is the full bar width, matching 100% in _updateprogress.
                                _tp.setPrefWidth(370.0);
                                _tpl.setText("100%");
                                continue;
                            case 1:
                                state = 14;
                                // catchState 13 means a failed registry read only logs and moves
                                // on. _dotnetinstalled keeps whatever value it had, so the page
                                // choice then depends on the earlier detection or on the download
                                // handlers.
                                catchState = 13;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 13;
                                _list = _winregistry.RegReadStringSubKeys(Registry.HKEY_LOCAL_MACHINE,
                                        "SOFTWARE\\Microsoft\\NET Framework Setup\\NDP\\v4\\Client");
                                continue;
                            case 4:
                                state = 11;
                                step5 = 1;
                                limit5 = _list.getSize() - 1;
                                _i = 0;
                                state = 36;
                                continue;
                            case 6:
                                state = 7;
                                continue;
                            case 7:
                                state = 10;
                                // A substring check: any subkey whose name contains "1033" counts,
                                // and a match doesn't end the loop early.
                                if (BA.ObjectToString(_list.Get(_i)).contains("1033")) {
                                    state = 9;
                                }
                                continue;
                            case 9:
                                state = 10;
                                _dotnetinstalled = true;
                                continue;
                            case 10:
                                state = 37;
                                continue;
                            case 11:
                                state = 14;
                                continue;
                            case 13:
                                state = 14;
                                catchState = 0;
                                Common.LogImpl("", "", 0);
                                continue;
                            case 14:
                                state = 35;
                                catchState = 0;
                                // The page depends on the runtime flag only; the copy and download
                                // results have already steered the chain to this point.
                                if (!_dotnetinstalled) {
                                    state = 16;
                                    continue;
                                }
                                state = 26;
                                continue;
                            case 16:
                                state = 17;
                                // Failure page: hides the run option, shows the error text in four
                                // labels and turns button1 into "Finish". Button2 is hidden so the
                                // install can't be restarted from this page. _setupfinished goes
                                // true so the window can close, and _propane slides to y = 386,
                                // the bottom edge of the 386-px window, out of view.
                                _checkbox1.setChecked(false);
                                _checkbox1.setVisible(false);
                                _label4.setText("\u0646\u0635\u0628 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.");
                                _label5.setText("\u0638\u0627\u0647\u0631\u0627 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u06cc\u0633\u062a.");
                                _label8.setText("");
                                _label6.setText("\u062f\u0631 \u0627\u06cc\u0646 \u0635\u0648\u0631\u062a \u0645\u0645\u06a9\u0646 \u0627\u0633\u062a \u062d\u06cc\u0646 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0628\u0627 \u0645\u0634\u06a9\u0644\u0627\u062a\u06cc \u0645\u0648\u0627\u062c\u0647 \u0634\u0648\u06cc\u062f.");
                                _label7.setText("\u0644\u0637\u0641\u0627 \u0627\u062a\u0635\u0627\u0644 \u062f\u0633\u062a\u06af\u0627\u0647 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u0648 \u0645\u062c\u062f\u062f \u0627\u0642\u062f\u0627\u0645 \u0628\u0647 \u0646\u0635\u0628 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u06a9\u0646\u06cc\u062f.");
                                _label6.setVisible(true);
                                _label7.setVisible(true);
                                _button1.setText("");
                                _button1.setTag("Finish");
                                _button1.setPrefWidth(200.0);
                                _button1.setEnabled(true);
                                _button2.setVisible(false);
                                _fileutil.ChangeNotify();
                                _setupfinished = true;
                                _propane.SetLayoutAnimated(200, 220.0, 386.0, 410.0, 186.0);
                                Common.Sleep(ba, this, 200);
                                state = 38;
                                return;
                            case 17:
                                state = 24;
                                // Fades only when volume is exactly 1.0; muting leaves the volume
                                // at 0 with the player stopped, so there is nothing to fade.
                                if (_player.getVolume() == 1.0) {
                                    state = 19;
                                }
                                continue;
                            case 19:
                                state = 20;
                                continue;
                            case 20:
                                state = 23;
                                step33 = -1;
                                limit33 = 0;
                                // Counts _i from 100 down to 0 in steps of -1. That is 101 steps
                                // of 20 ms each, about a two-second fade.
                                _i = 100;
                                state = 39;
                                continue;
                            case 22:
                                state = 40;
                                // Maps the loop counter to volume: 100 gives 1.0, 50 gives 0.5, 0
                                // gives silence before Stop in state 23.
                                _player.setVolume(_i / 100.0);
                                Common.Sleep(ba, this, 20);
                                state = 41;
                                return;
                            case 23:
                                state = 24;
                                _player.Stop();
                                continue;
                            case 24:
                                state = 35;
                                continue;
                            case 26:
                                state = 27;
                                // Success page: the same button changes as the failure page, but
                                // the checkbox is relabeled, moved to y = 190 and shown unticked,
                                // so Finish starts the app only if the user ticks it.
                                _label4.setText("\u0646\u0635\u0628 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f.");
                                _label5.setText("");
                                _label8.setText("");
                                _checkbox1.setText("\u0627\u062c\u0631\u0627\u06cc \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631");
                                _checkbox1.setChecked(false);
                                _checkbox1.setTop(190.0);
                                _checkbox1.setVisible(true);
                                _button1.setText("");
                                _button1.setTag("Finish");
                                _button1.setPrefWidth(200.0);
                                _button1.setEnabled(true);
                                _button2.setVisible(false);
                                _fileutil.ChangeNotify();
                                _setupfinished = true;
                                _propane.SetLayoutAnimated(200, 220.0, 386.0, 410.0, 186.0);
                                Common.Sleep(ba, this, 200);
                                state = 42;
                                return;
                            case 27:
                                state = 34;
                                // The same exact-1.0 volume check and fade as on the failure page,
                                // reached after the 200 ms slide.
                                if (_player.getVolume() == 1.0) {
                                    state = 29;
                                }
                                continue;
                            case 29:
                                state = 30;
                                continue;
                            case 30:
                                state = 33;
                                step57 = -1;
                                limit57 = 0;
                                _i = 100;
                                state = 43;
                                continue;
                            case 32:
                                state = 44;
                                _player.setVolume(_i / 100.0);
                                Common.Sleep(ba, this, 20);
                                state = 45;
                                return;
                            case 33:
                                state = 34;
                                _player.Stop();
                                continue;
                            case 34:
                                state = 35;
                                continue;
                            case 35:
                                state = -1;
                                continue;
                            case 36:
                                state = 11;
                                // Loop test over the registry subkeys; an empty list gives limit
                                // -1 and falls straight to state 11.
                                if (step5 > 0 && _i <= limit5 || step5 < 0 && _i >= limit5) {
                                    state = 6;
                                }
                                continue;
                            case 37:
                                state = 36;
                                _i = _i + step5;
                                continue;
                            case 38:
                                state = 17;
                                continue;
                            case 39:
                                state = 23;
                                // The countdown test: step33 is negative, so the loop runs while
                                // _i >= 0.
                                if (step33 > 0 && _i <= limit33 || step33 < 0 && _i >= limit33) {
                                    state = 22;
                                }
                                continue;
                            case 40:
                                state = 39;
                                _i = _i + step33;
                                continue;
                            case 41:
                                state = 40;
                                continue;
                            case 42:
                                state = 27;
                                continue;
                            case 43:
                                state = 33;
                                if (step57 > 0 && _i <= limit57 || step57 < 0 && _i >= limit57) {
                                    state = 32;
                                }
                                continue;
                            case 44:
                                state = 43;
                                _i = _i + step57;
                                continue;
                            case 45:
                                state = 44;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Result of the main executable download; _done reports success.
     */
    public static void _kabindownload_complete(boolean _done) throws Exception {
        new ResumableSub_KABINDOWNLOAD_Complete(null, _done).resume(ba, null);
    }

    /**
     * On success, it either downloads the runtime installer or goes straight to file registration,
     * depending on _dotnetinstalled. On failure, it shows the connection-failure page and fades
     * out the music, the same way ShowFinal and DownloadError do.
     */
    public static class ResumableSub_KABINDOWNLOAD_Complete extends BA.ResumableSub {
        main parent;
        boolean _done;

        public ResumableSub_KABINDOWNLOAD_Complete(main parent, boolean _done) {
            this.parent = parent;
            this._done = _done;
        }

        DownloadClass _down = null;
        int _i = 0;
        int step29;
        int limit29;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 20;
                        if (_done) {
                            state = 3;
                            continue;
                        }
                        state = 11;
                        continue;
                    case 3:
                        state = 4;
                        continue;
                    case 4:
                        state = 9;
                        // The runtime installer is downloaded only when detection found nothing.
                        // Its completion continues the chain through DOTNETDOWNLOAD_Complete or
                        // _DownloadError.
                        if (!_dotnetinstalled) {
                            state = 6;
                            continue;
                        }
                        state = 8;
                        continue;
                    case 6:
                        state = 9;
                        _status.setText("\u062f\u0631 \u062d\u0627\u0644: \u062f\u0627\u0646\u0644\u0648\u062f \u0627\u0632 \u0633\u0631\u0648\u0631");
                        _down = new DownloadClass();
                        // The target path is the one DOTNETDOWNLOAD_Complete hands to Shell, so
                        // the two must stay identical.
                        _down.Download(ba, "DOTNETDOWNLOAD", "https://vendor-site.example/dotnet/client.exe",
                                File.getDirTemp() + "/client.exe");
                        continue;
                    case 8:
                        state = 9;
                        _createiconsinregistry();
                        continue;
                    case 9:
                        state = 20;
                        continue;
                    case 11:
                        state = 12;
                        // Same failure page as ShowFinal state 16. Setting _setupfinished here
                        // lets the user close the window after a failed download.
                        _checkbox1.setChecked(false);
                        _checkbox1.setVisible(false);
                        _label4.setText("\u0646\u0635\u0628 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.");
                        _label5.setText("\u0638\u0627\u0647\u0631\u0627 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u06cc\u0633\u062a.");
                        _label8.setText("");
                        _label6.setText("\u062f\u0631 \u0627\u06cc\u0646 \u0635\u0648\u0631\u062a \u0645\u0645\u06a9\u0646 \u0627\u0633\u062a \u062d\u06cc\u0646 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0628\u0627 \u0645\u0634\u06a9\u0644\u0627\u062a\u06cc \u0645\u0648\u0627\u062c\u0647 \u0634\u0648\u06cc\u062f.");
                        _label7.setText("\u0644\u0637\u0641\u0627 \u0627\u062a\u0635\u0627\u0644 \u062f\u0633\u062a\u06af\u0627\u0647 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u0648 \u0645\u062c\u062f\u062f \u0627\u0642\u062f\u0627\u0645 \u0628\u0647 \u0646\u0635\u0628 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u06a9\u0646\u06cc\u062f.");
                        _label6.setVisible(true);
                        _label7.setVisible(true);
                        _button1.setText("");
                        _button1.setTag("Finish");
                        _button1.setPrefWidth(200.0);
                        _button1.setEnabled(true);
                        _button2.setVisible(false);
                        _fileutil.ChangeNotify();
                        _setupfinished = true;
                        _propane.SetLayoutAnimated(200, 220.0, 386.0, 410.0, 186.0);
                        Common.Sleep(ba, this, 200);
                        state = 21;
                        return;
                    case 12:
                        state = 19;
                        // Fades the music only when it is at full volume, as elsewhere; 101 steps
                        // of 20 ms.
                        if (_player.getVolume() == 1.0) {
                            state = 14;
                        }
                        continue;
                    case 14:
                        state = 15;
                        continue;
                    case 15:
                        state = 18;
                        step29 = -1;
                        limit29 = 0;
                        _i = 100;
                        state = 22;
                        continue;
                    case 17:
                        state = 23;
                        _player.setVolume(_i / 100.0);
                        Common.Sleep(ba, this, 20);
                        state = 24;
                        return;
                    case 18:
                        state = 19;
                        _player.Stop();
                        continue;
                    case 19:
                        state = 20;
                        continue;
                    case 20:
                        state = -1;
                        continue;
                    case 21:
                        state = 12;
                        continue;
                    case 22:
                        state = 18;
                        if (step29 > 0 && _i <= limit29 || step29 < 0 && _i >= limit29) {
                            state = 17;
                        }
                        continue;
                    case 23:
                        state = 22;
                        _i = _i + step29;
                        continue;
                    case 24:
                        state = 23;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * A download error ends the install at the failure page; _error is not shown to the user.
     */
    public static void _kabindownload_downloaderror(String _error) throws Exception {
        new ResumableSub_KABINDOWNLOAD_DownloadError(null, _error).resume(ba, null);
    }

    /**
     * The state sequence is the failure branch of KABINDOWNLOAD_Complete without the success
     * check: failure page, 200 ms slide, optional music fade, stop.
     */
    public static class ResumableSub_KABINDOWNLOAD_DownloadError extends BA.ResumableSub {
        main parent;
        String _error;

        public ResumableSub_KABINDOWNLOAD_DownloadError(main parent, String _error) {
            this.parent = parent;
            this._error = _error;
        }

        int _i = 0;
        int step20;
        int limit20;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        _checkbox1.setChecked(false);
                        _checkbox1.setVisible(false);
                        _label4.setText("\u0646\u0635\u0628 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.");
                        _label5.setText("\u0638\u0627\u0647\u0631\u0627 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u06cc\u0633\u062a.");
                        _label8.setText("");
                        _label6.setText("\u062f\u0631 \u0627\u06cc\u0646 \u0635\u0648\u0631\u062a \u0645\u0645\u06a9\u0646 \u0627\u0633\u062a \u062d\u06cc\u0646 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0628\u0627 \u0645\u0634\u06a9\u0644\u0627\u062a\u06cc \u0645\u0648\u0627\u062c\u0647 \u0634\u0648\u06cc\u062f.");
                        _label7.setText("\u0644\u0637\u0641\u0627 \u0627\u062a\u0635\u0627\u0644 \u062f\u0633\u062a\u06af\u0627\u0647 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u0648 \u0645\u062c\u062f\u062f \u0627\u0642\u062f\u0627\u0645 \u0628\u0647 \u0646\u0635\u0628 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u06a9\u0646\u06cc\u062f.");
                        _label6.setVisible(true);
                        _label7.setVisible(true);
                        _button1.setText("");
                        _button1.setTag("Finish");
                        _button1.setPrefWidth(200.0);
                        _button1.setEnabled(true);
                        _button2.setVisible(false);
                        _fileutil.ChangeNotify();
                        _setupfinished = true;
                        _propane.SetLayoutAnimated(200, 220.0, 386.0, 410.0, 186.0);
                        Common.Sleep(ba, this, 200);
                        state = 9;
                        return;
                    case 1:
                        state = 8;
                        if (_player.getVolume() == 1.0) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        continue;
                    case 4:
                        state = 7;
                        step20 = -1;
                        limit20 = 0;
                        _i = 100;
                        state = 10;
                        continue;
                    case 6:
                        state = 11;
                        // Volume follows the countdown, 100 → 1.0 down to 0 → 0.0, then the player
                        // stops in state 7.
                        _player.setVolume(_i / 100.0);
                        Common.Sleep(ba, this, 20);
                        state = 12;
                        return;
                    case 7:
                        state = 8;
                        _player.Stop();
                        continue;
                    case 8:
                        state = -1;
                        continue;
                    case 9:
                        state = 1;
                        continue;
                    case 10:
                        state = 7;
                        if (step20 > 0 && _i <= limit20 || step20 < 0 && _i >= limit20) {
                            state = 6;
                        }
                        continue;
                    case 11:
                        state = 10;
                        _i = _i + step20;
                        continue;
                    case 12:
                        state = 11;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Adds the newly received bytes to the shared counter. The per-file bar shows the download's
     * own percent, and the total bar shows counter over total; for example, 150,000,000 of
     * 300,000,000 gives 50.
     */
    public static String _kabindownload_progresschanged(int _progress, long _newbytes) throws Exception {
        _bytescopied += _newbytes;
        _updateprogress(_progress, (int) ((double) (_bytescopied * 100L) / _totalbytes));
        return "";
    }

    /**
     * Moves the borderless window so the grab point stays under the pointer. For example, pressed
     * at x = 30 inside the label and dragged to screen x 500, the window's left becomes 470.
     */
    public static String _label2_mousedragged(NodeWrapper.MouseEventWrapper _eventdata) throws Exception {
        JavaObject _jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _eventdata.getObject());
        // Screen coordinates come from the JavaFX MouseEvent through reflection, because the
        // wrapper exposes only node-local X and Y.
        _mainform.setWindowLeft(BA.ObjectToNumber(_jo.RunMethod("getScreenX", (Object[]) Common.Null)) - _dragoffsetx);
        _mainform.setWindowTop(BA.ObjectToNumber(_jo.RunMethod("getScreenY", (Object[]) Common.Null)) - _dragoffsety);
        return "";
    }

    /**
     * Stores the press point in node-local coordinates; _label2_mousedragged subtracts it from the
     * screen position.
     */
    public static String _label2_mousepressed(NodeWrapper.MouseEventWrapper _eventdata) throws Exception {
        _dragoffsetx = _eventdata.getX();
        _dragoffsety = _eventdata.getY();
        return "";
    }

    /**
     * Lets the window close only when no install is running. The tray icon is removed first so it
     * doesn't outlive the window.
     */
    public static String _mainform_closerequest(NodeWrapper.ConcreteEventWrapper _eventdata) throws Exception {
        if (_setupfinished) {
            _trayicon.RemoveTrayIcon();
        } else {
            // Closing is blocked while the setup is running
            _eventdata.Consume();
            // Shows the notification only if one is not already on screen, so repeated close
            // attempts don't stack notifications.
            if (!notification._isshowing()) {
                notification._show(JFX.LoadImage(File.getDirAssets(), "logo16.png"),
                        "\u06a9\u0627\u0628\u06cc\u0646\u062a \u06a9\u0627\u0631", true, 10);
            }
        }
        return "";
    }

    /**
     * Toggles the background music; runs as a resumable sub because fading out sleeps between
     * volume steps.
     */
    public static void _mute_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception {
        new ResumableSub_Mute_MouseClicked(null, _eventdata).resume(ba, null);
    }

    /**
     * The click always comes while the pointer is over the icon, so the current image is a dark
     * (hover) variant. Dark "on" means music is playing and must fade out; anything else restarts
     * it.
     */
    public static class ResumableSub_Mute_MouseClicked extends BA.ResumableSub {
        main parent;
        NodeWrapper.MouseEventWrapper _eventdata;

        public ResumableSub_Mute_MouseClicked(main parent, NodeWrapper.MouseEventWrapper _eventdata) {
            this.parent = parent;
            this._eventdata = _eventdata;
        }

        int _i = 0;
        int step2;
        int limit2;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        state = 10;
                        // Compares the current image with the dark "on" image; only that state
                        // counts as playing.
                        if (_mute.GetImage().equals(_img_vond)) {
                            state = 3;
                            continue;
                        }
                        state = 9;
                        continue;
                    case 3:
                        state = 4;
                        continue;
                    case 4:
                        state = 7;
                        step2 = -1;
                        limit2 = 0;
                        // A countdown from 100 to 0 with 8 ms sleeps, about 0.8 s, faster than the
                        // 20 ms fade on the result pages.
                        _i = 100;
                        state = 11;
                        continue;
                    case 6:
                        state = 12;
                        _player.setVolume(_i / 100.0);
                        Common.Sleep(ba, this, 8);
                        state = 13;
                        return;
                    case 7:
                        state = 10;
                        _player.Stop();
                        // Switches to the dark "off" image, because the pointer is still over the
                        // icon; the exit handler turns it into the light variant.
                        _mute.SetImage(_img_voffd.getObject());
                        continue;
                    case 9:
                        state = 10;
                        // The volume is reset to exactly 1.0 before playing. The result pages fade
                        // the music only at that exact value.
                        _player.setVolume(1.0);
                        _player.Play();
                        _mute.SetImage(_img_vond.getObject());
                        continue;
                    case 10:
                        state = -1;
                        continue;
                    case 11:
                        state = 7;
                        if (step2 > 0 && _i <= limit2 || step2 < 0 && _i >= limit2) {
                            state = 6;
                        }
                        continue;
                    case 12:
                        state = 11;
                        _i = _i + step2;
                        continue;
                    case 13:
                        state = 12;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Hover swaps the light image for its dark twin: on stays on and off stays off. Any other
     * image is treated as off.
     */
    public static String _mute_mouseentered(NodeWrapper.MouseEventWrapper _eventdata) throws Exception {
        if (_mute.GetImage().equals(_img_von)) {
            _mute.SetImage(_img_vond.getObject());
        } else {
            _mute.SetImage(_img_voffd.getObject());
        }
        return "";
    }

    /**
     * Reverses the hover swap. Only the dark "on" image maps back to light "on"; every other image
     * becomes light "off".
     */
    public static String _mute_mouseexited(NodeWrapper.MouseEventWrapper _eventdata) throws Exception {
        if (_mute.GetImage().equals(_img_vond)) {
            _mute.SetImage(_img_von.getObject());
        } else {
            _mute.SetImage(_img_voff.getObject());
        }
        return "";
    }

    /**
     * Runs the globals of this module and of notification once per process. A checked exception is
     * wrapped in RuntimeException, so it surfaces through start's catch and exits.
     */
    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                _process_globals();
                notification._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    // Decodes an obfuscated string in place by XOR with three key parts
    public static String decryptString(byte[] _b, int i) throws Exception {
        // The work runs in the instance initializer of an anonymous Runnable, so it happens as
        // soon as the object is constructed; run() is empty and is not called. The caller's byte
        // array is changed in place, and the same array then becomes the returned string.
        new Runnable() {
            {
                done: {
                    // Integer division groups indexes in threes: i = 9, 10 and 11 all give 3 +
                    // 775591 = 775594, so they share the same third key.
                    int keyValue = i / 3 + 775591;
                    // The first two key parts are built on first use and kept in the static table,
                    // so only the third part is recomputed per call.
                    if (main.decryptKeys == null) {
                        main.decryptKeys = new byte[3][];
                        main.decryptKeys[0] = BA.packageName.getBytes("UTF8");
                        main.decryptKeys[1] = "".getBytes("UTF8");
                    }
                    // Packs keyValue into four bytes, most significant first. 775594 is
                    // 0x000BD5AA, giving bytes 00, 0B, D5, AA.
                    main.decryptKeys[2] = new byte[]{(byte) (keyValue >>> 24), (byte) (keyValue >>> 16),
                            (byte) (keyValue >>> 8), (byte) keyValue};
                    int round = 0;
                    try {
                        for (; round < 3; round++) {
                            // Each round XORs every byte with that round's key, repeating the key
                            // cyclically by index modulo its length. Because XOR is commutative
                            // and self-inverse, the three rounds together equal one XOR with all
                            // three keys, and running the same routine again restores the input.
                            for (int idx = 0; idx < _b.length; idx++) {
                                _b[idx] ^= main.decryptKeys[round][idx % main.decryptKeys[round].length];
                            }
                        }
                        break done;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void run() {}
        };
        // Interprets the transformed bytes as UTF-8 text.
        return new String(_b, "UTF8");
    }

    /**
     * Creates a fresh wrapper for every UI field and resets the counters and flags;
     * initializeProcessGlobals calls it once, before the form exists. LoadLayout later binds these
     * wrappers to the designer views.
     */
    public static String _process_globals() throws Exception {
        _fx = new JFX();
        _mainform = new Form();
        _dragoffsetx = 0.0;
        _dragoffsety = 0.0;
        // Loads the bundled font at size 15; _appstart applies it to every label, checkbox and
        // button.
        _font = JFX.LoadFont(File.getDirAssets(), "DejaVuSans.ttf", 15.0);
        _label3 = new LabelWrapper();
        _label4 = new LabelWrapper();
        _label5 = new LabelWrapper();
        _pane3 = new PaneWrapper.ConcretePaneWrapper();
        _label6 = new LabelWrapper();
        _label7 = new LabelWrapper();
        _label8 = new LabelWrapper();
        _checkbox1 = new CheckboxWrapper();
        _button1 = new ButtonWrapper();
        _button2 = new ButtonWrapper();
        _winregistry = new Registry();
        _status = new LabelWrapper();
        _status2 = new LabelWrapper();
        _cpl = new LabelWrapper();
        _tpl = new LabelWrapper();
        _tp = new PaneWrapper.ConcretePaneWrapper();
        _cp = new PaneWrapper.ConcretePaneWrapper();
        _propane = new PaneWrapper.ConcretePaneWrapper();
        _img_von = new ImageViewWrapper.ImageWrapper();
        _img_voff = new ImageViewWrapper.ImageWrapper();
        _img_vond = new ImageViewWrapper.ImageWrapper();
        _img_voffd = new ImageViewWrapper.ImageWrapper();
        _usenativeuninstallkey = false;
        _kabinetkarinstalled = false;
        _fileutil = new FileUtil();
        _imageview1 = new ImageViewWrapper();
        // Seed for the total-progress denominator. URL_Update adds the download length to it, and
        // every percentage divides by it, so it must stay non-zero.
        _totalbytes = 299198352L;
        _bytescopied = 0L;
        _trayicon = new SystemTrayIcon();
        _setupfiles = new List();
        // Starts true, so the window can be closed before the install begins; Button2_Click clears
        // it.
        _setupfinished = true;
        _player = new AudioPlayer();
        _mute = new ImageViewWrapper();
        // The second argument is the fallback returned when the property is missing.
        _userprofile = Common.GetSystemProperty("user.home", "");
        _dotnetinstalled = false;
        _pane5 = new PaneWrapper.ConcretePaneWrapper();
        _pane4 = new PaneWrapper.ConcretePaneWrapper();
        _downloadurl = "";
        _appversion = "";
        _label2 = new LabelWrapper();
        return "";
    }

    // Sets the current (cp) and total (tp) progress bars, both 370 px wide at 100%
    public static String _updateprogress(int _current, int _total) throws Exception {
        // The multiplication is done in int before the double division; with percentages from 0 to
        // 100 the largest product is 37000, far from overflow.
        _cp.setPrefWidth(_current * 370 / 100.0);
        _cpl.setText(BA.NumberToString(_current) + "%");
        _tp.setPrefWidth(_total * 370 / 100.0);
        _tpl.setText(BA.NumberToString(_total) + "%");
        // Rewrites _status2 from the shared counters on every call, so callers that want their own
        // text, like _copylistfiles_setprogress, must set it afterwards.
        _status2.setText(_fileutil.LongConvertor(_bytescopied) + "/" + _fileutil.LongConvertor(_totalbytes));
        return "";
    }

    /**
     * Continues the chain after the runtime installer exits. Success and exit code are ignored,
     * and ShowFinal re-reads the registry later to decide which page to show.
     */
    public static String _shl_processcompleted(boolean _success, int _exitcode, String _stdout, String _stderr) throws Exception {
        _createiconsinregistry();
        return "";
    }

    /**
     * The tray menu's only item; exits right away, without checking whether an install is running.
     */
    public static String _sti_menuclick() throws Exception {
        _trayicon.RemoveTrayIcon();
        Common.ExitApplication();
        return "";
    }

    /**
     * Result of the version check started in _appstart. A positive _versioncode means an update is
     * available to download; _filelength is the size of that download.
     */
    public static void _url_update(int _versioncode, String _version, long _filelength) throws Exception {
        new ResumableSub_URL_Update(null, _versioncode, _version, _filelength).resume(ba, null);
    }

    /**
     * Shows the window and starts the music. On a positive version it records the download details
     * and runs the admin, runtime and free-space checks; each failing check posts a message and
     * hides the install controls. It then animates the page elements in one by one. A non-positive
     * version shows the no-connection message with a shorter animation.
     */
    public static class ResumableSub_URL_Update extends BA.ResumableSub {
        main parent;
        int _versioncode;
        String _version;
        long _filelength;

        public ResumableSub_URL_Update(main parent, int _versioncode, String _version, long _filelength) {
            this.parent = parent;
            this._versioncode = _versioncode;
            this._version = _version;
            this._filelength = _filelength;
        }

        List _list = null;
        int _i = 0;
        int step29;
        int limit29;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                // The form is first shown here, so its appearance waits on the
                                // version check.
                                _mainform.Show();
                                _player.Initialize(ba, File.GetUri(File.getDirAssets(), "music.wav"));
                                continue;
                            case 1:
                                state = 6;
                                // If the audio can't be initialized, the mute icon is hidden
                                // instead of offering a toggle that does nothing.
                                if (_player.IsInitialized) {
                                    state = 3;
                                    continue;
                                }
                                state = 5;
                                continue;
                            case 3:
                                state = 6;
                                _player.Play();
                                continue;
                            case 5:
                                state = 6;
                                _mute.setVisible(false);
                                continue;
                            case 6:
                                state = 50;
                                // Chooses the install path or the no-connection page.
                                if (_versioncode > 0) {
                                    state = 8;
                                    continue;
                                }
                                state = 49;
                                continue;
                            case 8:
                                state = 9;
                                _appversion = _version;
                                // The download URL is built by appending the version code as a
                                // number, so each version maps to its own download name.
                                _downloadurl = "https://vendor-site.example/update/kabinetkar"
                                        + BA.NumberToString(_versioncode) + "";
                                _label8.setText(_version);
                                // Adds the download size to the denominator, so the total bar
                                // reaches about 100% only after both the local work and the
                                // download.
                                _totalbytes += _filelength;
                                continue;
                            case 9:
                                state = 12;
                                // Two separate administrator checks, each with its own message.
                                // Either one hides the checkbox and button2, and since button2 is
                                // enabled only from the checkbox, the install can't be started.
                                if (!_fileutil.IsAdmin()) {
                                    state = 11;
                                }
                                continue;
                            case 11:
                                state = 12;
                                _label6.setText("\u0634\u0645\u0627 \u0633\u0631\u067e\u0631\u0633\u062a \u0648\u06cc\u0646\u062f\u0648\u0632 \u0646\u06cc\u0633\u062a\u06cc\u062f.\n\u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0641\u0642\u0637 \u0628\u0631 \u0631\u0648\u06cc \u0627\u06a9\u0627\u0646\u062a \u0633\u0631\u067e\u0631\u0633\u062a \u062f\u0633\u062a\u06af\u0627\u0647 \u0646\u0635\u0628 \u062e\u0648\u0627\u0647\u062f \u0634\u062f.");
                                _label7.setText("");
                                _checkbox1.setVisible(false);
                                _button2.setVisible(false);
                                continue;
                            case 12:
                                state = 15;
                                if (!_fileutil.IsRunningAsAdministrator()) {
                                    state = 14;
                                }
                                continue;
                            case 14:
                                state = 15;
                                // Moves the mute icon aside and loads a picture that goes with the
                                // instruction text about running with elevated rights.
                                _mute.setLeft(214.0);
                                _imageview1.SetImage(JFX.LoadImage(File.getDirAssets(), "see.png").getObject());
                                _label6.setText("\u0641\u0627\u06cc\u0644 \u0646\u0635\u0628 \u0631\u0627 \u0628\u0627 \u062f\u0633\u062a\u0631\u0633\u06cc \u0627\u062f\u0645\u06cc\u0646 \u0627\u062c\u0631\u0627 \u0646\u06a9\u0631\u062f\u06cc\u062f.\n\u0628\u0631\u0627\u06cc \u0646\u0635\u0628 \u0635\u062d\u06cc\u062d \u0644\u0637\u0641\u0627 \u0637\u0628\u0642 \u062a\u0635\u0648\u06cc\u0631 \u0645\u0642\u0627\u0628\u0644 \u0631\u0648\u06cc \u0641\u0627\u06cc\u0644 \u0646\u0635\u0628 \u0631\u0627\u0633\u062a \u06a9\u0644\u06cc\u06a9 \u06a9\u0631\u062f\u0647 \u0648 \u0641\u0627\u06cc\u0644 \u0631\u0627 \u0628\u0627 \u062f\u0633\u062a\u0631\u0633\u06cc \u0633\u0631\u067e\u0631\u0633\u062a \u0627\u062c\u0631\u0627 \u0646\u0645\u0627\u06cc\u06cc\u062f.");
                                _label7.setText("");
                                _checkbox1.setVisible(false);
                                _button2.setVisible(false);
                                continue;
                            case 15:
                                state = 28;
                                // catchState 27 means a failed read of the runtime key only logs;
                                // _dotnetinstalled then stays false, which selects the larger
                                // free-space threshold.
                                catchState = 27;
                                state = 17;
                                continue;
                            case 17:
                                state = 18;
                                catchState = 27;
                                _list = _winregistry.RegReadStringSubKeys(Registry.HKEY_LOCAL_MACHINE,
                                        "SOFTWARE\\Microsoft\\NET Framework Setup\\NDP\\v4\\Client");
                                continue;
                            case 18:
                                state = 25;
                                step29 = 1;
                                limit29 = _list.getSize() - 1;
                                _i = 0;
                                state = 51;
                                continue;
                            case 20:
                                state = 21;
                                continue;
                            case 21:
                                state = 24;
                                // Any subkey whose name contains "1033" marks the runtime as
                                // present.
                                if (BA.ObjectToString(_list.Get(_i)).contains("1033")) {
                                    state = 23;
                                }
                                continue;
                            case 23:
                                state = 24;
                                _dotnetinstalled = true;
                                continue;
                            case 24:
                                state = 52;
                                continue;
                            case 25:
                                state = 28;
                                continue;
                            case 27:
                                state = 28;
                                catchState = 0;
                                Common.LogImpl("", "", 0);
                                continue;
                            case 28:
                                state = 47;
                                catchState = 0;
                                if (File.Exists("", "")) {
                                    state = 30;
                                    continue;
                                }
                                state = 46;
                                continue;
                            case 30:
                                state = 31;
                                continue;
                            case 31:
                                state = 44;
                                // The free-space limit depends on whether the runtime still has to
                                // be installed: 1,043,741,824 bytes without it, 240,000,000 bytes
                                // with it.
                                if (!_dotnetinstalled) {
                                    state = 33;
                                    continue;
                                }
                                state = 39;
                                continue;
                            case 33:
                                state = 34;
                                continue;
                            case 34:
                                state = 37;
                                if (_fileutil.FreeSpace() < 1043741824L) {
                                    state = 36;
                                }
                                continue;
                            case 36:
                                state = 37;
                                _label6.setText("");
                                // The message embeds the free-space text from FreeSpace2 with its
                                // spaces removed. Like the other blocking checks, it hides the
                                // checkbox and button2.
                                _label7.setText("\u0641\u0636\u0627\u06cc \u062e\u0627\u0644\u06cc \u062f\u0631\u0627\u06cc\u0648  "
                                        + _fileutil.FreeSpace2().replace(" ", "").replace("", "").replace("", "")
                                        .replace("", "").replace("", "").replace("", "").replace("", "").replace("", "")
                                        + "" + "\n"
                                        + "\u0648 \u0627\u06cc\u0646 \u0628\u0631\u0627\u06cc \u0646\u0635\u0628 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u06a9\u0627\u0641\u06cc \u0646\u06cc\u0633\u062a.");
                                _checkbox1.setVisible(false);
                                _button2.setVisible(false);
                                continue;
                            case 37:
                                state = 44;
                                continue;
                            case 39:
                                state = 40;
                                continue;
                            case 40:
                                state = 43;
                                if (_fileutil.FreeSpace() < 240000000L) {
                                    state = 42;
                                }
                                continue;
                            case 42:
                                state = 43;
                                _label6.setText("");
                                _label7.setText("\u0641\u0636\u0627\u06cc \u062e\u0627\u0644\u06cc \u062f\u0631\u0627\u06cc\u0648  "
                                        + _fileutil.FreeSpace2().replace(" ", "").replace("", "").replace("", "")
                                        .replace("", "").replace("", "").replace("", "").replace("", "").replace("", "")
                                        + "" + "\n"
                                        + "\u0648 \u0627\u06cc\u0646 \u0628\u0631\u0627\u06cc \u0646\u0635\u0628 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u06a9\u0627\u0641\u06cc \u0646\u06cc\u0633\u062a.");
                                _checkbox1.setVisible(false);
                                _button2.setVisible(false);
                                continue;
                            case 43:
                                state = 44;
                                continue;
                            case 44:
                                state = 47;
                                continue;
                            case 46:
                                state = 47;
                                _label6.setText("\u0645\u0633\u06cc\u0631 \u0645\u0648\u0631\u062f \u0646\u06cc\u0627\u0632 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.\n\u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u062f\u0631 \u062f\u0631\u0627\u06cc\u0648 C \u0646\u0635\u0628 \u062e\u0648\u0627\u0647\u062f \u0634\u062f.\u0638\u0627\u0647\u0631\u0627 \u0627\u06cc\u0646 \u062f\u0631\u0627\u06cc\u0648 \u062f\u0631 \u0647\u0627\u0631\u062f \u0634\u0645\u0627 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.");
                                _label7.setText("");
                                _checkbox1.setVisible(false);
                                _button2.setVisible(false);
                                continue;
                            case 47:
                                state = 50;
                                // The entrance animation: each element slides into place over 100
                                // ms with a 100 ms sleep between them, so they appear one after
                                // another. The order is title, _label4, _pane3, _label6 and
                                // _label7, then 300 ms fades for the mute icon and the checkbox.
                                _label3.SetLayoutAnimated(100, 210.0, 40.0, 430.0, 90.0);
                                Common.Sleep(ba, this, 100);
                                state = 53;
                                return;
                            case 49:
                                state = 50;
                                // No usable version was reported: a no-connection message, hidden
                                // install controls, and an entrance without _pane3 or the checkbox
                                // fade.
                                _label6.setText("\u0627\u0645\u06a9\u0627\u0646 \u0646\u0635\u0628 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.\n\u0638\u0627\u0647\u0631\u0627 \u062f\u0633\u062a\u06af\u0627\u0647 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0646\u06cc\u0633\u062a.");
                                _label7.setText("\u0644\u0637\u0641\u0627 \u0627\u062a\u0635\u0627\u0644 \u062f\u0633\u062a\u06af\u0627\u0647 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0631\u062f\u0647 \u0648 \u0645\u062c\u062f\u062f \u0628\u0631\u0627\u06cc \u0646\u0635\u0628 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f.");
                                _checkbox1.setVisible(false);
                                _button2.setVisible(false);
                                _label3.SetLayoutAnimated(100, 210.0, 40.0, 430.0, 90.0);
                                Common.Sleep(ba, this, 100);
                                state = 60;
                                return;
                            case 50:
                                state = -1;
                                continue;
                            case 51:
                                state = 25;
                                if (step29 > 0 && _i <= limit29 || step29 < 0 && _i >= limit29) {
                                    state = 20;
                                }
                                continue;
                            case 52:
                                state = 51;
                                _i = _i + step29;
                                continue;
                            case 53:
                                state = 50;
                                _label4.SetLayoutAnimated(100, 210.0, 130.0, 430.0, 30.0);
                                Common.Sleep(ba, this, 100);
                                state = 54;
                                return;
                            case 54:
                                state = 50;
                                _pane3.SetLayoutAnimated(100, 210.0, 160.0, 430.0, 30.0);
                                Common.Sleep(ba, this, 100);
                                state = 55;
                                return;
                            case 55:
                                state = 50;
                                _label6.SetLayoutAnimated(100, 210.0, 190.0, 430.0, 70.0);
                                Common.Sleep(ba, this, 100);
                                state = 56;
                                return;
                            case 56:
                                state = 50;
                                _label7.SetLayoutAnimated(100, 210.0, 260.0, 430.0, 50.0);
                                Common.Sleep(ba, this, 100);
                                state = 57;
                                return;
                            case 57:
                                state = 50;
                                _mute.SetAlphaAnimated(300, 1.0);
                                Common.Sleep(ba, this, 300);
                                state = 58;
                                return;
                            case 58:
                                state = 50;
                                _checkbox1.SetAlphaAnimated(300, 1.0);
                                Common.Sleep(ba, this, 300);
                                state = 59;
                                return;
                            case 59:
                                state = 50;
                                // Enables the checkbox after its fade-in. A checkbox already
                                // hidden by a failed check stays hidden, so enabling it doesn't
                                // reopen the install.
                                _checkbox1.setEnabled(true);
                                continue;
                            case 60:
                                state = 50;
                                _label4.SetLayoutAnimated(100, 210.0, 130.0, 430.0, 30.0);
                                Common.Sleep(ba, this, 100);
                                state = 61;
                                return;
                            case 61:
                                state = 50;
                                _label6.SetLayoutAnimated(100, 210.0, 190.0, 430.0, 70.0);
                                Common.Sleep(ba, this, 100);
                                state = 62;
                                return;
                            case 62:
                                state = 50;
                                _label7.SetLayoutAnimated(100, 210.0, 260.0, 430.0, 50.0);
                                Common.Sleep(ba, this, 100);
                                state = 63;
                                return;
                            case 63:
                                state = 50;
                                // The last step of the no-version entrance; there is no sleep
                                // after it, because nothing else follows.
                                _mute.SetAlphaAnimated(300, 1.0);
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    // With catchState 0 the exception is rethrown; otherwise it is recorded and
                    // the machine resumes at the handler state.
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }
}
