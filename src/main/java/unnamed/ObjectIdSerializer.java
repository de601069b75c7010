package unnamed;

import org.bson.types.ObjectId;

public class ObjectIdSerializer extends ValueSerializer {

    /**
     * Serializer for ObjectID.
     * <p>
     * The string format is as follows: ObjectId("[id_string]")
     *
     * @param value      to be serialized: {@link ObjectId}
     * @param nameMode is ignored
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        ObjectId id = (ObjectId) value;
        // ObjectId.toString gives the hexadecimal id, which is written as ObjectId("..."). The
        // value must be an ObjectId.
        json.append("ObjectId(\"");
        json.append(id.toString());
        json.append("\")");
    }
}
