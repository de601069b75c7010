package unnamed;

/**
 * Serializer to serialize a field in a document.
 */
class FieldSerializer extends ContainerFormatter {

    FieldSerializer(ValueWriter writer) {
        super(writer);
    }

    /**
     * Serialize field. Convert "name : value" or "pathname : value" of the field to string format.
     *
     * @param value      to be serialized: document field
     * @param field_name the serialization mode
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode field_name) {
        Container field = (Container) value;

        // The full path replaces the name, and the value is then written with NONE.
        if (FieldNameMode.FIELD_WITH_FULL_PATHNAME == field_name) {
            // put pathname instead of name of this field
            writer.writeTo(field.getFullPathName(), json, FieldNameMode.NONE);
            json.append(" : ");
            field_name = FieldNameMode.NONE;
        } else if (FieldNameMode.FIELD_VALUE_ONLY == field_name) {
            // put value only ignoring the field name and scope
            field_name = FieldNameMode.NONE;
        } else if (!field.isNameOmitted()) {
            writer.writeTo(field.getName(), json, field_name);
            json.append(" : ");
        }

        writer.writeTo(field.getValue(), json, field_name);
    }
}
