/*
 * Writes a DBRef in shell form DBRef(<collection>, <id>), with each argument formatted by the
 * shared writer. A third database argument is added only when it is not null, and the whole output
 * sits between openBlock and closeBlock.
 */
package unnamed;

import com.mongodb.DBRef;

class ShellDBRefFormatter extends ContainerFormatter {
    ShellDBRefFormatter( final ValueWriter writer) { super(writer); }

    @Override
    public void writeTo(final Object value, final StringBuilder builder, FieldNameMode nameMode )
    {
        openBlock();
        final DBRef refValue = (DBRef) value;
        builder.append( "DBRef(");
        writer.writeTo( refValue.getCollectionName(), builder, nameMode );
        builder.append( ", ");
        writer.writeTo( refValue.getId(), builder, nameMode );


        if ( null != refValue.getDatabaseName()) {
            builder.append(", ");
            writer.writeTo( refValue.getDatabaseName(), builder, nameMode );
        }

        builder.append( ")" );
        closeBlock();
    }

}
