package unnamed;

/**
 * Serializer for strings.
 */
class StringSerializer extends ValueSerializer {

    /**
     * Serializes strings. The escaped value is double quoted.
     *
     * @param value      to be serialized: String
     * @param nameMode is ignored
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        json.append("\"");
        // The value's toString is escaped with STRING_ESCAPER and then placed between double
        // quotes.
        json.append(JsonEscapers.STRING_ESCAPER.escape(value.toString()));
        json.append("\"");
    }
}
