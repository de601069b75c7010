/*
 * Writes a BSON Code value as a double-quoted string, passing its source text through the JSON
 * string escaper first.
 */
package unnamed;

import org.bson.types.Code;

class QuotedCodeFormatter extends ValueSerializer {


    @Override
    public void writeTo(Object value, StringBuilder builder, FieldNameMode nameMode) {

        Code codeValue = (Code)value;

        builder.append("\"" );
        builder.append(JsonEscapers.STRING_ESCAPER.escape(codeValue.getCode()));
        builder.append( "\"");
    }
}
