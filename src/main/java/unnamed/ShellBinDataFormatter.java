/*
 * Writes binary data in shell form BinData(<subtype>, "<base64>"). The data comes either from a
 * BSON Binary, which supplies its own subtype, or from a raw byte array, which uses subtype 0.
 */
package unnamed;

import com.google.common.io.BaseEncoding;

import org.bson.types.Binary;

class ShellBinDataFormatter extends ValueSerializer {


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

        builder.append( "BinData(" );

        // Only the PORTABLE case writes the arguments; in any other mode the output is just
        // "BinData()".
        switch ( ModeSettings.getMode() ) {
            case PORTABLE:
                // The byte widens to int, so the subtype prints as a signed decimal: 4 prints "4"
                // and 0x80 prints "-128".
                builder.append( subType );
                builder.append( ", \"" );
                // A null data value, as for an unrecognised type, still writes empty quotes.
                if ( null != data ) {
                    BaseEncoding b64 = BaseEncoding.base64();
                    builder.append(b64.encode(data));
                }
                builder.append("\"");
                break;

        }
        builder.append( ")" );
    }

}
