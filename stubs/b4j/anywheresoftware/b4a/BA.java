// Replacement of B4J's runtime (stand-in, stubs/b4j): the members that the setup program calls, on JavaFX.
package anywheresoftware.b4a;

import anywheresoftware.b4a.objects.B4AException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import javafx.application.Platform;

/** The subs of a module: events are raised by name, and an error in a sub goes to Application_Error. */
public abstract class BA {
    public static String packageName;
    public final String className;
    private final HashMap<String, Method> htSubs = new HashMap<>();
    private Exception lastException;

    protected BA(String packageName, String className) {
        BA.packageName = packageName;
        this.className = className;
    }

    public void loadHtSubs(Class<?> cls) {
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().startsWith("_")) {
                htSubs.put(m.getName().substring(1).toLowerCase(Locale.ROOT), m);
            }
        }
    }

    /** Calls the sub named event, when the module has one. */
    public Object raiseEvent(Object sender, String event, Object... params) {
        Method m = htSubs.get(event.toLowerCase(Locale.ROOT));
        if (m == null) {
            return null;
        }
        try {
            return m.invoke(null, params);
        } catch (InvocationTargetException e) {
            handleError(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
        return raiseEvent(sender, event, params);
    }

    /** Raises the event on the JavaFX thread. */
    public void raiseEventFromDifferentThread(Object sender, Object container, int TaskId, String event, boolean throwErrorIfMissing, Object[] params) {
        Platform.runLater(() -> raiseEvent(sender, event, params));
    }

    /** Hands an uncaught error to the Application_Error sub; prints it when the sub is missing or returns True. */
    public void handleError(Throwable t) {
        StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace));
        Method m = htSubs.get("application_error");
        try {
            if (m == null || Boolean.TRUE.equals(m.invoke(null, AbsObjectWrapper.ConvertToWrapper(new B4AException(), t), trace.toString()))) {
                printException(t, true);
            }
        } catch (ReflectiveOperationException e) {
            printException(e, true);
        }
    }

    public static void printException(Throwable t, boolean notUsed) {
        t.printStackTrace();
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(test)) {
                return i;
            }
        }
        return -1;
    }

    public static String NumberToString(int value) {
        return String.valueOf(value);
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static double ObjectToNumber(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    public interface IterableList {
        int getSize();

        Object Get(int index);
    }

    /** A sub that waits: resume runs it from state on, catchState is where an exception goes. */
    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }
}
