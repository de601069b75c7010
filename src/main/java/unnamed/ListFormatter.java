/*
 * Writes each element of an ArrayList on its own line: first the indent, then the element through
 * the shared writer, then a newline. No brackets or separators are added, and an empty list writes
 * nothing.
 */
package unnamed;

import java.util.ArrayList;

class ListFormatter extends ContainerFormatter {

    ListFormatter( final ValueWriter writer) { super(writer); }

    @SuppressWarnings("unchecked")
    @Override
    public void writeTo(final Object value, final StringBuilder builder, FieldNameMode nameMode) {

        final ArrayList contents = ((ArrayList)value);

        for( int index = 0; index < contents.size(); index++ ) {
            appendIndent(builder);
            writer.writeTo( contents.get(index), builder, nameMode);
            appendNewline(builder);
        }
    }
}
