// Replacement of B4J's runtime (stand-in, stubs/b4j): the members that the setup program calls, on JavaFX.
package anywheresoftware.b4a;

import java.util.Objects;

/** Holds the JavaFX or Java object that a B4J type stands for. */
public abstract class AbsObjectWrapper<T> {
    private Object object;

    public static AbsObjectWrapper<?> ConvertToWrapper(AbsObjectWrapper<?> wrapper, Object o) {
        wrapper.setObject(o);
        return wrapper;
    }

    public void setObject(Object o) {
        object = o;
    }

    /**
     * Unset gives null here; B4J throws instead.
     */
    @SuppressWarnings("unchecked")
    public T getObject() {
        return (T) object;
    }

    public T getObjectOrNull() {
        return getObject();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AbsObjectWrapper && Objects.equals(object, ((AbsObjectWrapper<?>) o).object);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(object);
    }
}
