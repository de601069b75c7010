package unnamed;

import java.util.List;

/**
 * Serializer to serialize a BSON document in beautify format with indentation.
 */
class IndentedDocumentSerializer extends ContainerFormatter {

    IndentedDocumentSerializer(ValueWriter writer) {
        super(writer);
    }

    /**
     * Serializes a document, writing each field on its own indented line.
     *
     * @param value      BSON document to be serialized.
     * @param nameMode is ignored; fields are written with {@link FieldNameMode#NONE}.
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        Document document = (Document) value;
        // Fields are always written with NONE, whatever mode the caller passed.
        FieldNameMode fmode = FieldNameMode.NONE;

        json.append("{ ");
        // Each field goes on its own line one level deeper. A separator comes before every field
        // but the first, and the closing brace returns to the outer indent.
        appendNewline(json);
        increaseIndent();
        int i = 0;
        for (Container field : (List<Container>) document.getFields()) {
            if (i > 0) {
                json.append(", ");
                appendNewline(json);
            }
            appendIndent(json);
            writer.writeTo(field, json, fmode);
            i++;
        }
        appendNewline(json);
        decreaseIndent();
        appendIndent(json);
        json.append("}");
    }
}
