package amp;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.Locale;
import mslinks.ShellLink;

/** Files, shortcuts and the checks of the machine that the setup needs. A backslash in a path is a separator. */
public class FileUtil {
    /**
     * SetAttribute's name for the DOS hidden flag.
     */
    public final String Hidden = "hidden";

    /** The user is a member of Administrators. */
    public boolean IsAdmin() throws Exception {
        // Searched in whoami's text output; its exit code isn't checked, and a missing whoami
        // throws.
        return run("whoami", "/groups").contains("S-1-5-32-544");
    }

    /** The program runs elevated, with the high mandatory level. */
    public boolean IsRunningAsAdministrator() throws Exception {
        return run("whoami", "/groups").contains("S-1-16-12288");
    }

    /** Usable bytes on the first file-system root, C: on Windows. */
    public long FreeSpace() {
        return File.listRoots()[0].getUsableSpace();
    }

    /**
     * FreeSpace as LongConvertor text.
     */
    public String FreeSpace2() {
        return LongConvertor(FreeSpace());
    }

    /** A readable size, such as "285.34 MB". */
    public String LongConvertor(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        // Divides by 1024 up to TB: 400,000 gives "390.63 KB", 512 stays "512.00 B", and anything
        // larger stays in TB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.ROOT keeps the dot as the decimal mark whatever the machine's locale.
        return String.format(Locale.ROOT, "%.2f %s", size, units[unit]);
    }

    /** Deletes a file, or a folder with all it holds. */
    public void Delete(String path) {
        delete(new File(path.replace('\\', '/')));
    }

    /**
     * Children go first since File.delete removes only empty folders; failures are ignored, so a
     * locked file keeps itself and its parent folders.
     */
    private static void delete(File file) {
        // null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Sets a DOS attribute such as Hidden; a path that doesn't exist is left alone. */
    public void SetAttribute(String path, String attribute, boolean value) throws IOException {
        try {
            // A file system without the DOS view throws UnsupportedOperationException.
            Files.setAttribute(Paths.get(path.replace('\\', '/')), "dos:" + attribute, value);
        } catch (NoSuchFileException e) {
            // nothing to set
        }
    }

    /** Writes a Windows shortcut (.lnk) to target at lnkPath. */
    public void CreateShortcut(String workingDir, String target, String lnkPath) throws IOException {
        File lnk = new File(lnkPath.replace('\\', '/'));
        // getAbsoluteFile gives even a bare file name a parent folder to create.
        lnk.getAbsoluteFile().getParentFile().mkdirs();
        ShellLink.createLink(target).setWorkingDir(workingDir).saveTo(lnk.getPath());
    }

    /** Tells Windows to refresh its file icons. */
    public void ChangeNotify() throws Exception {
        // Output and exit code are ignored.
        run("ie4uinit", "-show");
    }

    /**
     * Copies each SetupFile on a background thread: into Target when it is a folder, else to the path Target.
     * Raises <EventName>_SetProgress(FilePercent, TotalPercent, "copied/total") as it goes,
     * <EventName>_FileComplete after each file and <EventName>_Finish(BytesCopied) at the end.
     * A file that can't be read or written is left as it stands, and the next one follows.
     */
    public void CopyListFiles(BA ba, String EventName, List SetupFiles, long BytesCopied, long TotalBytes) {
        String ev = EventName.toLowerCase(Locale.ROOT);
        new Thread(() -> {
            // Starts from BytesCopied, so TotalPercent and Finish include earlier work.
            long copied = BytesCopied;
            for (int i = 0; i < SetupFiles.getSize(); i++) {
                SetupFile sf = (SetupFile) SetupFiles.Get(i);
                File source = new File(sf.Dir.replace('\\', '/'), sf.FileName);
                // A missing source or a folder is skipped with no event, not even FileComplete.
                if (!source.isFile()) {
                    continue;
                }
                File target = new File(sf.Target.replace('\\', '/'));
                // An existing folder takes the file under its own name; any other Target is the
                // file's own path, and an existing file there is overwritten.
                if (target.isDirectory()) {
                    target = new File(target, sf.FileName);
                } else {
                    target.getAbsoluteFile().getParentFile().mkdirs();
                }
                long done = 0;
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[65536];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        copied += n;
                        // Example: BytesCopied 1,000, TotalBytes 400,000, first 65,536 bytes of a
                        // 200,000-byte file give (32, 16, "64.98 KB/390.63 KB"). TotalBytes must
                        // be above 0, or the division throws and no Finish comes.
                        ba.raiseEventFromDifferentThread(this, null, 0, ev + "_setprogress", false, new Object[]{
                                (int) (done * 100 / source.length()), (int) (copied * 100 / TotalBytes),
                                LongConvertor(copied) + "/" + LongConvertor(TotalBytes)});
                    }
                } catch (IOException e) {
                    // Bytes of this file already counted stay in copied, and FileComplete still
                    // follows.
                    BA.printException(e, true);
                }
                ba.raiseEventFromDifferentThread(this, null, 0, ev + "_filecomplete", false, null);
            }
            ba.raiseEventFromDifferentThread(this, null, 0, ev + "_finish", false, new Object[]{copied});
        }).start();
    }

    private static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Read to the end before waitFor, so a full output pipe can't stall the child; decoded in
        // the default charset.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }
}
