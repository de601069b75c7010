/*
 * Writes a DBRef as { "$ref" : <collection>, "$id" : <id> }, with both values formatted by the
 * shared writer. A "$db" entry is added only when the reference carries a database name.
 */
package unnamed;

import com.mongodb.DBRef;

class JsonDBRefFormatter extends ContainerFormatter {

    JsonDBRefFormatter(final ValueWriter writer) { super(writer); }

    @Override
    public void writeTo(final Object value, final StringBuilder builder, FieldNameMode nameMode )
    {
        final DBRef refValue = (DBRef) value;
        builder.append( "{ \"$ref\" : ");
        writer.writeTo( refValue.getCollectionName(), builder, nameMode );
        builder.append( ", \"$id\" : ");
        writer.writeTo( refValue.getId(), builder, nameMode );

        // A null database name leaves the "$db" key out entirely instead of writing a null value.
        if ( null != refValue.getDatabaseName()) {
            builder.append(", \"$db\" : ");
            writer.writeTo( refValue.getDatabaseName(), builder, nameMode );
        }
        builder.append( " }" );
    }
}
