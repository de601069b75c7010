package unnamed;

/**
 * Creates the writers of value text. The writers of createWriter indent documents over several
 * lines (views, exports, clipboard); getWriter and getJsonWriter keep a value on one line.
 */
public class FormatterFactory {

    public static ValueWriter createWriter(boolean strict) {
        return new SerializerRegistry(strict, true);
    }

    /**
     * Shell form on one line.
     */
    public static ValueWriter getWriter() {
        return new SerializerRegistry(false, false);
    }

    /**
     * Strict JSON form on one line.
     */
    public static ValueWriter getJsonWriter() {
        return new SerializerRegistry(true, false);
    }
}
