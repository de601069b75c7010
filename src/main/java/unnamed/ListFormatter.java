package unnamed;

import java.util.ArrayList;

class ListFormatter extends ContainerFormatter {

    ListFormatter( final ValueWriter writer) { super(writer); }

    @SuppressWarnings("unchecked")
    @Override
    public void writeTo(final Object value, final StringBuilder builder, FieldNameMode nameMode) {

        final ArrayList contents = ((ArrayList)value);

        // Each element goes on its own indented line ending in a newline, with no brackets or
        // separators. An empty list writes nothing.
        for( int assetIdx = 0; assetIdx < contents.size(); assetIdx++ ) {
            appendIndent(builder);
            writer.writeTo( contents.get(assetIdx), builder, nameMode);
            appendNewline(builder);
        }
    }
}
