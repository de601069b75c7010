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
     * @param nameMode the serialization mode
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        Container field = (Container) value;

        // The full path replaces the name, and the value is then written with NONE.
        if (FieldNameMode.FIELD_WITH_FULL_PATHNAME == nameMode) {
            // put pathname instead of name of this field
            writer.writeTo(field.getFullPathName(), json, FieldNameMode.NONE);
            json.append(" : ");
            nameMode = FieldNameMode.NONE;
        } else if (FieldNameMode.FIELD_VALUE_ONLY == nameMode) {
            // put value only ignoring the field name and scope
            nameMode = FieldNameMode.NONE;
        } else if (!field.isNameOmitted()) {
            writer.writeTo(field.getName(), json, nameMode);
            json.append(" : ");
        }

        writer.writeTo(field.getValue(), json, nameMode);
    }
}
