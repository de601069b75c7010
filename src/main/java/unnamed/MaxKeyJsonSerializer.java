package unnamed;

/**
 * The same fixed text is written in every mode, and the value is ignored.
 */
class MaxKeyJsonSerializer extends ValueSerializer {

    /**
     * Serializes the maximum value of a type in BSON sort order. The string format is:
     * <p>
     * { "$maxKey" : 1 }
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        json.append("{ \"$maxKey\" : 1 }");
    }
}
