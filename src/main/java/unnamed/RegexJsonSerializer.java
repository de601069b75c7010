package unnamed;

import java.util.regex.Pattern;

/**
 * Serializes a regular expression.
 */
class RegexJsonSerializer extends PatternSerializer {

    /**
     * Serializes Pattern. The string format is as follows: { "$regex" : "[pattern]",
     * "$options" : "[options]" }
     *
     * @param value      to be serialized: {@link java.util.regex.Pattern}
     * @param nameMode is ignored
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        Pattern pattern = (Pattern) value;
        json.append("{ \"$regex\" : \"");
        // The pattern is escaped with REGEX_ESCAPER, then every double quote is backslashed so the
        // pattern stays inside its JSON string.
        json.append(JsonEscapers.REGEX_ESCAPER.escape(pattern.pattern()).replace("\"", "\\\""));
        json.append("\", \"$options\" : \"");
        // Option letters come from the inherited table, so they match those of the /pattern/ form.
        appendFlags(pattern.flags(), json);
        json.append("\" }");
    }
}
