/*
 * Writes a date value as { "$date" : "<formatted>" }. The value is converted to a Joda DateTime in
 * the driver-wide time zone and printed with a formatter built once per instance.
 */
package unnamed;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

class JsonDateFormatter extends ValueSerializer {

    /**
     * Created once in the constructor by DateUtils and reused for every value.
     */
    private final DateTimeFormatter dateFormatter;

    JsonDateFormatter()
    {
        this.dateFormatter = DateUtils.createFormatter();
    }

    @Override
    public void writeTo(final Object value, final StringBuilder builder, FieldNameMode nameMode)
    {
        builder.append( "{ \"$date\" : " );
        builder.append( '"' );

        // The time zone setting is read on every call, so a changed setting affects later writes.
        final DateTime dateValue   = DateUtils.toDateTime( value, DriverSettings.getInstance().getTimeZone() );
        String         dateAsString = dateFormatter.print(dateValue);

        builder.append( dateAsString );
        builder.append( '"');
        builder.append( " }" );
    }


}
