package unnamed;

/**
 * Formatter for 64-bit signed integers.
 */
class NumberLongSerializer extends ValueSerializer {

    /**
     * Formatter for 64-bit signed integers. The string format is "NumberLong(&lt;x&gt;)".
     *
     * @param value      to be serialized: Long or boxed Long
     * @param nameMode is ignored
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        json.append("NumberLong(");
        // The digits are not quoted here. For example, 9000000000 gives NumberLong(9000000000).
        json.append(value.toString());
        json.append(")");
    }
}
