/*
 * Writes a date value in shell form ISODate("<formatted>"). The value is converted to a Joda
 * DateTime in the driver-wide time zone and printed with a formatter built once per instance.
 */
package unnamed;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

class ShellISODateFormatter extends ValueSerializer {

    private final DateTimeFormatter dateFormatter;

    ShellISODateFormatter()
    {
        this.dateFormatter = DateUtils.createFormatter();
    }

    @Override
    public void writeTo(final Object value, final StringBuilder builder, FieldNameMode nameMode)
    {
        builder.append( "ISODate(\"" );
        // The time zone setting is read on every call, so a changed setting affects later writes.
        final DateTime dateValue   = DateUtils.toDateTime( value, DriverSettings.getInstance().getTimeZone() );
        String         dateAsString = dateFormatter.print(dateValue);

        builder.append( dateAsString );
        builder.append( "\")" );
    }


}
