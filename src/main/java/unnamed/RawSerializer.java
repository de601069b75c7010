package unnamed;

/**
 * Serializer for values that contain/represent JavaScript raw expressions.
 */
class RawSerializer extends ValueSerializer {

    /**
     * Serializer for values that contain/represent JavaScript raw expressions.
     *
     * @param value      string to be serialized
     * @param nameMode it is ignored here
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        // Whatever toString returns lands in the output as is. The value must not be null.
        json.append(value.toString()); // no escaping here
    }
}
