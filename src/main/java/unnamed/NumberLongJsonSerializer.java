package unnamed;

/**
 * Serializes 64-bit signed integers.
 */
class NumberLongJsonSerializer extends ValueSerializer {

    /**
     * Serializes 64-bit signed integers. The string format is as follows:
     *
     * <pre>
     * { "$numberLong" : "[long]" }
     * </pre>
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        json.append("{ \"$numberLong\" : \"");
        // The number is quoted as a string. For example, 7 gives { "$numberLong" : "7" }.
        json.append(value.toString());
        json.append("\" }");
    }
}
