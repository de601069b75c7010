package unnamed;

/**
 * Serializes the BSON undefined value.
 */
class UndefinedSerializer extends ValueSerializer {

    /**
     * Serializes Undefined. The string format is: undefined
     *
     * @param value      is ignored
     * @param nameMode is ignored
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        // The same literal is written for every value and every mode.
        json.append("undefined");
    }
}
