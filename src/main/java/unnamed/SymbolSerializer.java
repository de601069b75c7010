package unnamed;

class SymbolSerializer extends ValueSerializer {

    /**
     * Serializes symbol strings as Symbol("&lt;escaped value&gt;"), marked as
     * non-standard output.
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        // The whole Symbol(...) text sits inside the non-standard markers.
        beginNonStandard();
        json.append("Symbol(\"");
        json.append(JsonEscapers.STRING_ESCAPER.escape(value.toString()));
        json.append("\")");
        endNonStandard();
    }
}
