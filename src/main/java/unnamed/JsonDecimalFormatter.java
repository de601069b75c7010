/*
 * Writes a decimal value as { "$numberDecimal" : "<text>" }, using its toString inside the quotes.
 */
package unnamed;

class JsonDecimalFormatter extends ValueSerializer {
	@Override
	public void writeTo( final Object value, final StringBuilder builder, FieldNameMode nameMode )
	{
		builder.append( "{ \"$numberDecimal\" : \"" );
		builder.append( value.toString() );
		builder.append( "\" }" );
	}
}
