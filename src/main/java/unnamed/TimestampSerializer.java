package unnamed;

import org.bson.types.BSONTimestamp;

class TimestampSerializer extends ValueSerializer {

    /**
     * Serializes Timestamp. The format is as follows:
     * <p>
     * Timestamp([value1], [value2]) in portable mode, Timestamp() otherwise
     *
     * @param value      to be serialized: {@link BSONTimestamp}
     * @param nameMode is ignored
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        BSONTimestamp timestamp = (BSONTimestamp) value;
        json.append("Timestamp(");
        // Only PORTABLE mode writes the time and increment, as in Timestamp(100, 2). Every other
        // mode writes Timestamp() with nothing inside.
        switch (modeSettings.getMode()) {
            case PORTABLE:
                json.append(timestamp.getTime());
                json.append(", ");
                json.append(timestamp.getInc());
                break;
            default:
                break;
        }
        json.append(")");
    }
}
