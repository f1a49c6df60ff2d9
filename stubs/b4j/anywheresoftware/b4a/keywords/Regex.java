// Replacement of B4J's runtime (stand-in, stubs/b4j): the members that the setup program calls, on JavaFX.
package anywheresoftware.b4a.keywords;

public class Regex {
    public static String[] Split(String pattern, String text) {
        return text.split(pattern);
    }
}
