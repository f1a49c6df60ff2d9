/*
 * Exercises the registry, version-file, copy and download calls. Each handler named
 * _<event>_<name> receives the events that a call raises from its worker thread, and appends one
 * line to the shared queue. eventsUntil reads that queue in order, so tests compare the exact
 * sequence of events. The queue is cleared before every test so that earlier events never leak in.
 */
package b4j.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import amp.DownloadClass;
import amp.FileUtil;
import amp.Registry;
import amp.SetupFile;
import amp.UrlTextfile;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.FxBA;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules of AMP's library that the setup rests on; its events come to the subs below. */
public class AmpTest {
    /**
     * A LinkedBlockingQueue lets handlers add lines while the test thread polls, with no extra
     * locking.
     */
    static final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    static BA ba;

    public static void _url_update(int _versioncode, String _version, long _filelength) {
        events.add("update " + _versioncode + " [" + _version + "] " + _filelength);
    }

    public static void _copy_setprogress(int _file, int _total, String _text) {
        events.add("progress " + _file + " " + _total + " " + _text);
    }

    public static void _copy_filecomplete() {
        events.add("filecomplete");
    }

    public static void _copy_finish(long _bytes) {
        events.add("finish " + _bytes);
    }

    public static void _down_progresschanged(int _percent, long _bytes) {
        events.add("progress " + _percent + " " + _bytes);
    }

    public static void _down_complete(boolean _done) {
        events.add("complete " + _done);
    }

    public static void _down_downloaderror(String _error) {
        events.add("error");
    }

    /** The events up to and with the one that starts with last. */
    static java.util.List<String> eventsUntil(String last) throws Exception {
        java.util.List<String> got = new ArrayList<>();
        do {
            // Each wait is capped at 30 seconds, after which the assertion fails and lists the
            // events seen so far.
            String event = events.poll(30, TimeUnit.SECONDS);
            assertTrue(event != null, "no event after " + got);
            got.add(event);
        } while (!got.get(got.size() - 1).startsWith(last));
        return got;
    }

    @BeforeAll
    static void startJavaFX() throws Exception {
        StandIn.reset();
        StandIn.start();
        // Built with this class's name so that loadHtSubs can register the static _url_, _copy_
        // and _down_ subs as handlers.
        ba = new FxBA("b4j.example", "b4j.example.AmpTest", null);
        ba.loadHtSubs(AmpTest.class);
    }

    @BeforeEach
    void clear() throws Exception {
        StandIn.reset();
        events.clear();
    }

    @Test
    void registryListsWritesAndDeletesKeys() throws Exception {
        Registry registry = new Registry();
        registry.RegCreateKey(Registry.HKEY_LOCAL_MACHINE, "SOFTWARE\\Test\\A");
        registry.RegCreateKey(Registry.HKEY_LOCAL_MACHINE, "SOFTWARE\\Test\\B b");
        // An empty value name writes the key's default value, which the reader reports as
        // "(Default)".
        registry.RegWrite(Registry.HKEY_LOCAL_MACHINE, "SOFTWARE\\Test\\A", "", "default");
        registry.RegWrite(Registry.HKEY_LOCAL_MACHINE, "SOFTWARE\\Test\\A", "Name", "a value");
        List keys = registry.RegReadStringSubKeys(Registry.HKEY_LOCAL_MACHINE, "SOFTWARE\\Test");
        // Copied and sorted so the check does not depend on the order in which reg query lists
        // subkeys.
        java.util.List<Object> sorted = new ArrayList<>(keys.getObject());
        sorted.sort(null);
        assertEquals(java.util.List.of("A", "B b"), sorted);
        assertEquals("default", StandIn.registry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Test\\A", "(Default)"));
        assertEquals("a value", StandIn.registry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Test\\A", "Name"));
        registry.RegDeleteKey(Registry.HKEY_LOCAL_MACHINE, "SOFTWARE\\Test");
        // After the parent key is deleted, reg query exits non-zero, so RegReadStringSubKeys
        // throws.
        assertThrows(Exception.class, () -> registry.RegReadStringSubKeys(Registry.HKEY_LOCAL_MACHINE, "SOFTWARE\\Test"));
    }

    @Test
    void unreadableVersionFileGivesVersionCode0() throws Exception {
        new UrlTextfile().ReadVersionCode(ba, "URL", "https://vendor-site.example/update/none.txt");
        // Even an unreadable file raises one update event, carrying 0, "" and 0.
        assertEquals(java.util.List.of("update 0 [] 0"), eventsUntil("update"));
    }

    @Test
    void copyListFilesCopiesIntoAFolderOrToAPath() throws Exception {
        Path source = Files.createDirectories(Path.of("C:/source"));
        Files.write(source.resolve("big.bin"), new byte[200_000]);
        Files.writeString(source.resolve("small.txt"), "small");
        Path folder = Files.createDirectories(Path.of("C:/target"));
        List files = new List();
        files.Initialize();
        // There are five entries. The first target lies below an existing file and cannot be
        // created. big.bin goes into a folder. small.txt goes to a new path whose parents are
        // missing. An empty name resolves to the source folder itself, and "missing" is not a
        // file; these last two are skipped with no event.
        for (String[] file : new String[][]{{"small.txt", "C:\\source\\small.txt\\unwritable"}, {"big.bin", "C:\\target"}, {"small.txt", "C:\\target\\new\\renamed.txt"}, {"", ""}, {"missing", "C:\\target"}}) {
            SetupFile sf = new SetupFile();
            sf.Initialize("C:\\source", file[0], file[1]);
            files.Add(sf);
        }
        // Counting starts at 1000 of 400,000 bytes. The first 64 KB block of big.bin gives
        // 65536*100/200000 = 32 percent of the file and 66536*100/400000 = 16 percent overall,
        // shown as 64.98 KB of 390.63 KB.
        new FileUtil().CopyListFiles(ba, "COPY", files, 1000, 400_000);
        // The first entry's failed open still raises filecomplete, and small.txt's 5 bytes bring
        // the total to 201005, which is 50 percent.
        assertEquals(java.util.List.of("filecomplete", "progress 32 16 64.98 KB/390.63 KB", "progress 65 33 128.98 KB/390.63 KB",
                "progress 98 49 192.98 KB/390.63 KB", "progress 100 50 196.29 KB/390.63 KB", "filecomplete",
                "progress 100 50 196.29 KB/390.63 KB", "filecomplete", "finish 201005"), eventsUntil("finish"));
        assertArrayEquals(new byte[200_000], Files.readAllBytes(folder.resolve("big.bin")));
        assertEquals("small", Files.readString(folder.resolve("new/renamed.txt")));
        assertFalse(Files.exists(folder.resolve("missing")));
    }

    @Test
    void downloadCompletesFailsOrReportsTheError() throws Exception {
        Path target = Files.createDirectories(Path.of("C:/download")).resolve("file");
        new DownloadClass().Download(ba, "DOWN", "https://vendor-site.example/update/kabinetkar32", "C:\\download\\file");
        java.util.List<String> got = eventsUntil("complete");
        assertEquals("complete true", got.get(got.size() - 1));
        // With a known length the last chunk always reaches 100, so a progress event comes right
        // before complete.
        assertTrue(got.get(got.size() - 2).startsWith("progress 100 "));
        // The bytes-since-last values of all progress events must add up to the whole file.
        long bytes = got.stream().filter(e -> e.startsWith("progress")).mapToLong(e -> Long.parseLong(e.split(" ")[2])).sum();
        byte[] served = Files.readAllBytes(StandIn.RUN.resolve("vendor/update/kabinetkar32"));
        assertEquals(served.length, bytes);
        assertArrayEquals(served, Files.readAllBytes(target));
        new DownloadClass().Download(ba, "DOWN", "https://vendor-site.example/update/none", "C:\\download\\none");
        // An answer other than 200 gives complete false with no progress events and no file.
        assertEquals(java.util.List.of("complete false"), eventsUntil("complete"));
        assertFalse(Files.exists(target.resolveSibling("none")));
        new DownloadClass().Download(ba, "DOWN", "https://vendor-site.example:9/update/kabinetkar32", "C:\\download\\none");
        // The request to port 9 fails with an IOException, reported as the only event.
        assertEquals(java.util.List.of("error"), eventsUntil("error"));
    }
}
