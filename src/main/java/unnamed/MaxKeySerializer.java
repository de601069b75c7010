package unnamed;

/**
 * Serializes the maximum value of a type in BSON sort order.
 */
class MaxKeySerializer extends ValueSerializer {

    /**
     * Serializes the maximum value of a type in BSON sort order. The string format is: MaxKey
     * <p>
     * Only the portable mode writes anything.
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        // Any mode other than PORTABLE appends nothing, so the output then holds no token for this
        // value.
        switch (modeSettings.getMode()) {
            case PORTABLE:
                json.append("MaxKey");
                break;
            default:
                // nothing is written in other modes
                break;
        }
    }
}
