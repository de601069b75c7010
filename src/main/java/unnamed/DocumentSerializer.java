package unnamed;

import java.util.List;

/**
 * Serializer to serialize a BSON document.
 */
class DocumentSerializer extends ContainerFormatter {

    DocumentSerializer(ValueWriter writer) {
        super(writer);
    }

    /**
     * Serializes a document as "{ &lt;field&gt;, &lt;field&gt; }" (notice the space inside
     * curly braces).
     *
     * @param value      BSON document to be serialized.
     * @param nameMode is ignored; fields are written with {@link FieldNameMode#NONE}.
     */
    @Override
    public void writeTo(Object value, StringBuilder json, FieldNameMode nameMode) {
        Document document = (Document) value;
        FieldNameMode fmode = FieldNameMode.NONE;

        // Separators go only between fields, so an empty document is written as "{  }" with two
        // spaces.
        json.append("{ ");
        int i = 0;
        for (Container field : (List<Container>) document.getFields()) {
            if (i > 0) {
                json.append(", ");
            }
            writer.writeTo(field, json, fmode);
            i++;
        }
        json.append(" }");
    }
}
