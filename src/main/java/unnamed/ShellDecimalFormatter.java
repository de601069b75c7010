/*
 * Writes a decimal value in shell form NumberDecimal("<text>"), taking the text from its toString.
 */
package unnamed;

class ShellDecimalFormatter extends ValueSerializer {
    @Override
    public void writeTo( final Object value, final StringBuilder builder, FieldNameMode nameMode )
    {
        builder.append( "NumberDecimal(\"" );
        builder.append( value.toString() );
        builder.append( "\")" );
    }
}
