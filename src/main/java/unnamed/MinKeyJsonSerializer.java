package unnamed;

/**
 * Serializes the minimum value of a type in BSON sort order.
 */
class MinKeyJsonSerializer extends ValueSerializer {

    /**
     * Serializes the minimum value of a type in BSON sort order. The string format is:
     *
     * <pre>
     * { "$minKey" : 1 }
     * </pre>
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        // The same fixed text is written in every mode, and the value is ignored.
        json.append("{ \"$minKey\" : 1 }");

    }
}
