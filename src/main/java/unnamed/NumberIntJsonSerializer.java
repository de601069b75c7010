package unnamed;

/**
 * Serializes 32-bit signed integers.
 */
class NumberIntJsonSerializer extends ValueSerializer {

    /**
     * Serializes 32-bit signed integers. The string format is as follows:
     *
     * <pre>
     * { "$numberInt" : "[int]" }
     * </pre>
     *
     * @param value      to be serialized: Integer type
     * @param nameMode is ignored
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        json.append("{ \"$numberInt\" : \"");
        // The number is written as a quoted string. For example, 42 gives { "$numberInt" : "42" }.
        json.append(value.toString());
        json.append("\" }");
    }
}
