package unnamed;

/**
 * Formatter for 32-bit signed integers.
 */
class NumberIntSerializer extends ValueSerializer {

    /**
     * Formatter for 32-bit signed integers. The string format is "NumberInt(&lt;value&gt;)".
     *
     * @param value      to be serialized: Integer or Boxed Integer
     * @param nameMode is ignored
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        // e.g., 1 -> NumberInt(1).
        json.append("NumberInt(");
        // The text comes straight from toString, so a negative value gives NumberInt(-5).
        json.append(value.toString());
        json.append(")");
    }
}
