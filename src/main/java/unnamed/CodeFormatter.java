/*
 * Writes a BSON Code value as its raw source text, with no quotes and no escaping.
 */
package unnamed;

import org.bson.types.Code;

class CodeFormatter extends ValueSerializer {

    @Override
    public void writeTo(Object value, StringBuilder builder, FieldNameMode nameMode) {

        builder.append( ((Code)value).getCode() );
    }
}
