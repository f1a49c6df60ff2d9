/*
 * Converts a JavaFX image pixel by pixel into an AWT image and puts it in the desktop tray with an
 * empty popup menu, to which text items can later be appended.
 */
package amp;

import anywheresoftware.b4a.BA;
import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;
import java.util.Locale;
import javafx.scene.image.Image;

/** An icon in the system tray with a menu; a menu item raises <EventName>_MenuClick. */
public class SystemTrayIcon {
    private BA ba;
    private String eventName;
    private TrayIcon icon;

    /**
     * Must run before SetMenuItem or RemoveTrayIcon, which use the icon set here; add throws
     * AWTException when the tray cannot take the icon.
     */
    public void Initialize(BA ba, String EventName, Image Image, String ToolTip) throws AWTException {
        this.ba = ba;
        eventName = EventName.toLowerCase(Locale.ROOT);
        int width = (int) Image.getWidth();
        int height = (int) Image.getHeight();
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // TrayIcon takes an AWT image, so each pixel is copied as ARGB from the JavaFX image.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                picture.setRGB(x, y, Image.getPixelReader().getArgb(x, y));
            }
        }
        icon = new TrayIcon(picture, ToolTip, new PopupMenu());
        icon.setImageAutoSize(true);
        SystemTray.getSystemTray().add(icon);
    }

    public void SetMenuItem(String Text) {
        MenuItem item = new MenuItem(Text);
        // Listeners run on the AWT event thread, hence the cross-thread raise; every item raises
        // the same event with no arguments.
        item.addActionListener(e -> ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_menuclick", false, null));
        icon.getPopupMenu().add(item);
    }

    public void RemoveTrayIcon() {
        SystemTray.getSystemTray().remove(icon);
    }
}
