package unnamed;

import java.util.List;

/**
 * Serializer to serialize a sub document in beautify format with indentation.
 */
class IndentedSubDocumentSerializer extends ContainerFormatter {

    IndentedSubDocumentSerializer(ValueWriter writer) {
        super(writer);
    }

    /**
     * Serializes a copy of a sub document: its name (or full pathname, depending on the
     * mode) followed by its fields, each on its own indented line. The mode is passed on
     * to the fields.
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        ContainerFieldCopy document = (ContainerFieldCopy) value;

        // The name follows the same rules as FieldSerializer. A full path or value-only mode
        // resets the mode to NONE for the children.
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
        // Unlike the top-level indented form, no space follows the opening brace.
        json.append("{");
        appendNewline(json);
        increaseIndent();

        int i = 0;
        for (Container field : (List<Container>) document.getFields()) {
            if (i > 0) {
                json.append(", ");
                appendNewline(json);
            }
            appendIndent(json);

            // go straight to field serializer.
            writer.writeTo(field, json, nameMode);
            i++;
        }
        // The indent is lowered before the closing brace, so the brace lines up with the opening
        // line.
        decreaseIndent();
        appendNewline(json);
        appendIndent(json);
        json.append("}");
    }
}
