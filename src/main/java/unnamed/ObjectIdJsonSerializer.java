package unnamed;

import org.bson.types.ObjectId;

/**
 * Serializes ObjectID.
 */
class ObjectIdJsonSerializer extends ValueSerializer {

    /**
     * Serializes ObjectID.
     * <p>
     * The JSON format is as follows: { "$oid" : "[id_string]" }
     *
     * @param value      to be serialized: {@link ObjectId}
     * @param nameMode is ignored
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        ObjectId id = (ObjectId) value;
        // Extended JSON form. The hexadecimal id from ObjectId.toString is quoted as the $oid
        // value.
        json.append("{ \"$oid\" : \"");
        json.append(id.toString());
        json.append("\" }");
    }
}
