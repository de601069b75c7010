package unnamed;

import org.bson.types.BSONTimestamp;

class TimestampJsonSerializer extends ValueSerializer {

    /**
     * Serializes Timestamp. The string format is as follows: {
     * "$timestamp" : { "t" : [value1], "i" : [value2] } }
     *
     * @param value      to be serialized: {@link BSONTimestamp}
     * @param nameMode is ignored
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        BSONTimestamp timestamp = (BSONTimestamp) value;
        // Time and increment are written unquoted. For example, 100 and 2 give { "$timestamp" : {
        // "t" : 100, "i" : 2 } }.
        json.append("{ \"$timestamp\" : { \"t\" : ");
        json.append(timestamp.getTime());
        json.append(", \"i\" : ");
        json.append(timestamp.getInc());
        json.append(" } }");
    }
}
