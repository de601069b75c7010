package unnamed;

/**
 * Serializer to serialize an embedded sub document.
 */
class SubDocumentSerializer extends ContainerFormatter {

    SubDocumentSerializer(ValueWriter writer) {
        super(writer);
    }

    /**
     * Serializes a copy of a sub document: its name (or full pathname, depending on the
     * mode) followed by "{ &lt;field&gt;, &lt;field&gt; }". The mode is passed on to the
     * fields.
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        ContainerFieldCopy document = (ContainerFieldCopy) value;

        // Same name rules as FieldSerializer. After a full path or value-only mode, the children
        // are written with NONE.
        if (FieldNameMode.FIELD_WITH_FULL_PATHNAME == nameMode) {
            // put pathname instead of name of this field
            writer.writeTo(document.getFullPathName(), json, FieldNameMode.NONE);
            json.append(" : ");
            nameMode = FieldNameMode.NONE;
        } else if (FieldNameMode.FIELD_VALUE_ONLY == nameMode) {
            // put value only ignoring the field name and scope
            nameMode = FieldNameMode.NONE;
        } else if (!document.isNameOmitted()) {
            writer.writeTo(document.getName(), json, nameMode);
            json.append(" : ");
        }
        // Separators go only between fields, so an empty sub document gives "{  }".
        json.append("{ ");

        int i = 0;
        for (Container field : document.getFields()) {
            if (i > 0) {
                json.append(", ");
            }

            // go straight to field serializer.
            writer.writeTo(field, json, nameMode);
            i++;
        }

        json.append(" }");
    }
}
