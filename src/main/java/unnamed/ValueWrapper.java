package unnamed;

/**
 * Wrapper of a plain value. Equality, hash code and string form are based on {@link #getKey()}.
 */
public abstract class ValueWrapper {

    protected final static ValueWriter serializer = FormatterFactory.getWriter();

    /**
     * Plain wrapped value.
     */
    protected final Object value;

    public ValueWrapper(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public abstract Object getKey();

    /**
     * Return true if the class of value is that specified. This considers the sub
     * classes.
     *
     * @param type: class to be checked
     */
    public boolean isOfType(Class type) {
        return type.isInstance(value);
    }

    /**
     * Two wrappers are equal when their keys are equal, even if they are of different subclasses.
     * A null key equals only another null key.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof ValueWrapper)) return false;

        ValueWrapper other = (ValueWrapper) o;

        Object v = getKey();
        return (v != null ? v.equals(other.getKey()) : other.getKey() == null);
    }

    /**
     * This matches equals: it hashes the key, and a null key hashes to 0.
     */
    @Override
    public final int hashCode() {
        Object v = getKey();
        return v != null ? v.hashCode() : 0;
    }

    /**
     * Serializes the key of this value.
     */
    @Override
    public String toString() {
        return serializer.serialize(getKey());
    }
}
