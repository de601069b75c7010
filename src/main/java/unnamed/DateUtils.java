package unnamed;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Dates as ISO-8601 text with milliseconds, e.g. 2020-01-31T12:00:00.000Z.
 */
public class DateUtils {

    public static DateTimeFormatter createFormatter() {
        return ISODateTimeFormat.dateTime();
    }

    /**
     * A date, a millisecond count or any other instant, in the given zone.
     */
    public static DateTime toDateTime(Object value, DateTimeZone zone) {
        return new DateTime(value, zone);
    }
}
