package unnamed;

/**
 * Serializer for numbers.
 */
class NumberSerializer extends ValueSerializer {

    /**
     * Serializer for numbers (Double values are formatted by {@link DoubleFormat}, other
     * values are converted with toString()).
     *
     * @param value      to be serialized: non-Double or boxed Double
     * @param nameMode is ignored
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        // Only Double goes through DoubleFormat; Integer, Long and other numbers use toString. The
        // value must not be null.
        if (!(value instanceof Double)) {
            json.append(value.toString());
            return;
        }
        json.append(DoubleFormat.format((Double) value));
    }
}
