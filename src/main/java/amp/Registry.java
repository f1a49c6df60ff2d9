package amp;

import anywheresoftware.b4a.objects.collections.List;

/** The Windows registry, through Windows' own reg command. */
public class Registry {
    public static final String HKEY_LOCAL_MACHINE = "HKEY_LOCAL_MACHINE";
    public static final String HKEY_CLASSES_ROOT = "HKEY_CLASSES_ROOT";

    /** Nothing to prepare: each call runs reg. */
    public void Initialize() {
    }

    /** The names of the key's subkeys; throws when the key is missing. */
    public List RegReadStringSubKeys(String hkey, String key) throws Exception {
        // reg query prints each subkey as a full path; requiring the path plus a backslash drops
        // the key's own line and its value lines.
        String path = hkey + "\\" + key;
        List subKeys = new List();
        subKeys.Initialize();
        // \R also splits CRLF line ends.
        for (String line : reg("query", path).split("\\R")) {
            if (line.startsWith(path + "\\")) {
                subKeys.Add(line.substring(path.length() + 1));
            }
        }
        return subKeys;
    }

    public void RegCreateKey(String hkey, String key) throws Exception {
        // /f writes without asking for confirmation.
        reg("add", hkey + "\\" + key, "/f");
    }

    /** Writes a string value; the value name "" is the key's default value. */
    public void RegWrite(String hkey, String key, String valueName, String value) throws Exception {
        if (valueName.isEmpty()) {
            // /ve targets the default value, which reg shows as "(Default)".
            reg("add", hkey + "\\" + key, "/ve", "/d", value, "/f");
        } else {
            reg("add", hkey + "\\" + key, "/v", valueName, "/d", value, "/f");
        }
    }

    /** Deletes the key and all below it. */
    public void RegDeleteKey(String hkey, String key) throws Exception {
        reg("delete", hkey + "\\" + key, "/f");
    }

    private static String reg(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = "reg";
        System.arraycopy(args, 0, command, 1, args.length);
        // Each argument goes as its own element, so a name with spaces such as "B b" needs no
        // quoting here.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // A nonzero exit, as for a missing key, throws with reg's message.
        if (p.waitFor() != 0) {
            throw new Exception(out.trim());
        }
        return out;
    }
}
