/*
 * Drives a full install through StandIn and checks what it leaves behind. That covers the final
 * screen's texts, registry values for uninstall, app path and file types, and the folders and
 * files listed in the bundled dirs.txt and copypaths.txt. It also covers the downloaded program,
 * the shortcuts and the music volume. Further tests install twice, make the program's download
 * fail, and remove the .NET client key so the client gets downloaded while the setup ends in
 * failure.
 */
package b4j.example;

import static b4j.example.StandIn.INSTALL;
import static b4j.example.StandIn.fx;
import static b4j.example.StandIn.registry;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import amp.Registry;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Install, from button2 to the final screen. */
class InstallTest {
    /**
     * The setup's uninstall entry, under the Wow6432Node view.
     */
    static final String UNINSTALL = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Kabinetkar";
    /**
     * The final label's text on success and on failure.
     */
    static final String SUCCESS = "\u0646\u0635\u0628 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f.";
    static final String FAILURE = "\u0646\u0635\u0628 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.";

    @BeforeEach
    void reset() throws Exception {
        StandIn.reset();
    }

    @Test
    void installRunsToTheFinalScreen() throws Exception {
        StandIn.start();
        StandIn.install();
        fx(() -> {
            assertEquals(SUCCESS, main._label4.getObject().getText());
            assertEquals("\u0627\u062c\u0631\u0627\u06cc \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631", main._checkbox1.getObject().getText());
            assertTrue(main._checkbox1.getObject().isVisible());
            assertEquals(370.0, main._tp.getObject().getPrefWidth());
            assertEquals("100%", main._tpl.getObject().getText());
            return null;
        });
        assertEquals("Kabinetkar", registry(UNINSTALL, "DisplayName"));
        assertEquals("3.2", registry(UNINSTALL, "DisplayVersion"));
        assertEquals("3", registry(UNINSTALL, "VersionMajor"));
        assertEquals("C:\\AMP\\Kabinetkar\\Kabinetkar.exe",
                registry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\Kabinetkar.exe", "(Default)"));
        // Each of the six extensions must open with the program, which is passed the file as "%1".
        for (String type : new String[]{".kbk", ".kbu", ".ku", ".cut", ".mo", ".3dk"}) {
            assertEquals("\"C:\\AMP\\Kabinetkar\\Kabinetkar.exe\" \"%1\"", registry("HKEY_CLASSES_ROOT\\" + type + "\\shell\\open\\command", "(Default)"));
        }
        for (String line : Files.readAllLines(Path.of(main.class.getResource("/Files/dirs.txt").toURI()))) {
            assertTrue(Files.isDirectory(INSTALL.resolve(line)), line);
        }
        // Each line is comma separated, with the file name in the second field and the target
        // folder in the third.
        for (String line : Files.readAllLines(Path.of(main.class.getResource("/Files/copypaths.txt").toURI()))) {
            String[] parts = line.split(",");
            assertTrue(Files.isRegularFile(Path.of(parts[2].replace('\\', '/'), parts[1])), line);
        }
        // The Appendix folder must carry the DOS hidden attribute.
        assertEquals(true, Files.getAttribute(INSTALL.resolve("Appendix"), "dos:hidden"));
        // The installed exe must match the served download byte for byte.
        assertArrayEquals(Files.readAllBytes(StandIn.RUN.resolve("vendor/update/kabinetkar32")), Files.readAllBytes(INSTALL.resolve("Kabinetkar.exe")));
        assertTrue(Files.isRegularFile(StandIn.HOME.resolve("AppData/Roaming/Kabinetkar/Kabinetkar_Uninstall.exe")));
        assertTrue(Files.size(StandIn.HOME.resolve("Desktop/Kabinetkar.lnk")) > 0);
        assertTrue(Files.size(Path.of("C:/ProgramData/Microsoft/Windows/Start Menu/Programs/AMP/Kabinetkar.lnk")) > 0);
        // The volume must be 0.0 at the end, read on the JavaFX thread.
        assertEquals(0.0, fx(() -> main._player.getVolume()));
    }

    @Test
    void secondInstallRemovesTheFirst() throws Exception {
        StandIn.start();
        StandIn.install();
        // This file is written after the first install, and the second install must remove it.
        Path leftOver = StandIn.HOME.resolve("AppData/Roaming/Kabinetkar/settings.txt");
        Files.writeString(leftOver, "left by the first install");
        // substring drops "HKEY_LOCAL_MACHINE" (18 characters) and its backslash, leaving the
        // SOFTWARE path that RegWrite expects.
        new Registry().RegWrite(Registry.HKEY_LOCAL_MACHINE, UNINSTALL.substring(Registry.HKEY_LOCAL_MACHINE.length() + 1), "Old", "1");
        StandIn.start();
        StandIn.install();
        assertEquals(SUCCESS, fx(() -> main._label4.getObject().getText()));
        assertTrue(main._kabinetkarinstalled);
        assertFalse(Files.exists(leftOver));
        // The extra value must be gone, while DisplayName is written afresh.
        assertFalse(Files.exists(StandIn.RUN.resolve("registry/" + UNINSTALL.replace('\\', '/') + "/Old")));
        assertEquals("Kabinetkar", registry(UNINSTALL, "DisplayName"));
    }

    @Test
    void failedDownloadShowsTheFailure() throws Exception {
        // With the served file gone the download fails, so the final screen shows FAILURE and
        // hides the run checkbox.
        Files.delete(StandIn.RUN.resolve("vendor/update/kabinetkar32"));
        StandIn.start();
        StandIn.install();
        fx(() -> {
            assertEquals(FAILURE, main._label4.getObject().getText());
            assertFalse(main._checkbox1.getObject().isVisible());
            return null;
        });
    }

    @Test
    void withoutDotNetTheClientIsRun() throws Exception {
        // Without this key the setup is expected to download the client into the temp folder.
        new Registry().RegDeleteKey(Registry.HKEY_LOCAL_MACHINE, "SOFTWARE\\Microsoft\\NET Framework Setup\\NDP\\v4\\Client");
        Path client = Path.of(System.getProperty("java.io.tmpdir"), "client.exe");
        // Deleted first, so the later byte comparison proves a fresh download.
        Files.deleteIfExists(client);
        StandIn.start();
        StandIn.install();
        assertEquals(FAILURE, fx(() -> main._label4.getObject().getText()));
        assertArrayEquals(Files.readAllBytes(StandIn.RUN.resolve("vendor/dotnet/client.exe")), Files.readAllBytes(client));
        // File type registration still happens even though the setup ends in failure.
        assertEquals("Kabinetkar", registry("HKEY_CLASSES_ROOT\\.3dk\\shell\\open", "FriendlyAppName"));
    }
}
