/*
 * Formats an ArrayField into the builder as an optional name, then " : ", then its elements
 * between "[ " and " ]" separated by ", ". The name and every element pass through the shared
 * ValueWriter. The incoming name mode decides which name, if any, is written before the bracket.
 */
package unnamed;

import java.util.List;

/**
 * Writes an array field as "[ a, b, ... ]", optionally preceded by its name, handing each element to the writer.
 */
class ArrayFieldFormatter extends ContainerFormatter {

    ArrayFieldFormatter(final ValueWriter writer) { super(writer); }

    @Override
    public void writeTo(final Object value, final StringBuilder builder, FieldNameMode nameMode ) {

        ArrayField element = (ArrayField) value;

        if ( FieldNameMode.FIELD_WITH_FULL_PATHNAME == nameMode)
        {
            writer.writeTo( element.getFullPathName(), builder, FieldNameMode.NONE );
            builder.append( " : ");
            // Elements are written with NONE, so the full path name appears only once, ahead of
            // the bracket.
            nameMode = FieldNameMode.NONE;
        }
        else if ( FieldNameMode.FIELD_VALUE_ONLY == nameMode)
            nameMode = FieldNameMode.NONE;
        else if ( !element.isNameOmitted() ) {
            writer.writeTo( element.getName(), builder, nameMode );
            builder.append(" : ");
        }
        builder.append( "[ ");
        int idx = 0;
        for( Container items : (List<Container>) element.getElements() )
        {
            if ( idx > 0 )
                builder.append(", " );


            // Each element gets the possibly reset nameMode. For example, two elements a and b
            // give "[ a, b ]".
            writer.writeTo( items, builder, nameMode );
            idx++;
        }
        builder.append(" ]");

    }
}
