/*
 * Converts a BasicBSONObject into a Document through DocumentConverter. It then hands that
 * Document back to the shared writer, which formats it with the same name mode.
 */
package unnamed;

import org.bson.BasicBSONObject;

class EmbeddedDocumentFormatter extends ContainerFormatter {

    EmbeddedDocumentFormatter( final ValueWriter writer ) { super( writer ); }

    @Override
    public void writeTo(final Object value, final StringBuilder builder, FieldNameMode nameMode ) {

        final Document document = DocumentConverter.convert( (BasicBSONObject)value, null );

        writer.writeTo( document, builder, nameMode );
    }


}
