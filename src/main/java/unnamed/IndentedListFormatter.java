/*
 * Pretty-prints a BasicBSONList over several lines, with each element on its own line one indent
 * level deeper than the brackets. Each element is delegated to the shared writer.
 */
package unnamed;

import org.bson.types.BasicBSONList;

class IndentedListFormatter extends ContainerFormatter {

    IndentedListFormatter(final ValueWriter writer)
    {
        super(writer);
    }

    /**
     * Writes each element on its own indented line; an empty list is written as "[ ]".
     */
    @SuppressWarnings("unchecked")
    @Override
    public void writeTo(final Object value, final StringBuilder builder, FieldNameMode nameMode)
    {

        final BasicBSONList listValue = (BasicBSONList) value;

        // An empty list returns early, so the indent level is never raised and no newlines are
        // written.
        if (listValue.isEmpty()) {
            builder.append( "[ ]" );
            return;
        }

        builder.append( "[" );
        appendNewline(builder);
        increaseIndent();

        int idx = 0;
        for( Object element : listValue ) {
            // The separator goes before every element except the first, so there is no trailing
            // comma. For example, two elements give "[", then the first element followed by ",",
            // then the second, then "]", each on its own line.
            if ( idx > 0 ) {
                builder.append( ", " );
                appendNewline(builder);
            }

            appendIndent(builder);

            writer.writeTo( element, builder, nameMode );
            idx++;
        }

        appendNewline(builder);
        // The level is lowered before the closing indent so "]" lines up with the outer level; the
        // increase and decrease must stay paired.
        decreaseIndent();
        appendIndent(builder);

        builder.append("]");
    }
}
