/*
 * Writes binary data in extended JSON form { "$binary" : "<base64>", "$type" : "<hex>" }. The data
 * comes either from a BSON Binary, which supplies its own subtype, or from a raw byte array, which
 * uses subtype 0.
 */
package unnamed;

import com.google.common.io.BaseEncoding;

import org.bson.types.Binary;

class JsonBinaryFormatter extends ValueSerializer {


    @Override
    public void writeTo(final Object value, final StringBuilder builder, FieldNameMode nameMode)
    {
        byte[] data = null;
        byte subType = 0;

        if (value instanceof Binary) {
            Binary binary = (Binary)value;

            data    = binary.getData();
            subType = binary.getType();
        }
        else if (value instanceof byte[]) {
            data    = (byte[])value;
            subType = 0;
        }

        // The $type value comes out as two hex digits. For example, subtype 5 formats to "0x 5",
        // the space is replaced to give "0x05", and the prefix is cut to leave "05".
        builder.append( "{ \"$binary\" : \"" );
        // Any other kind of value leaves data null, so an empty base64 string is written with type
        // "00".
        if ( null != data )
        {
            BaseEncoding b64 = BaseEncoding.base64();
            builder.append( b64.encode(data) );
        }

        // subtype as two hex digits; mask so user-defined subtypes (0x80 and up) are not sign-extended
        builder.append( "\", \"$type\" : \"" )
                .append( String.format("0x%2s", Integer.toHexString(subType & 0xff) ).replace(' ', '0').substring(2) )
                .append( "\" }" );
    }

}
