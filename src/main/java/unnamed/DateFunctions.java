package unnamed;

import java.util.Date;

import org.joda.time.DateTimeZone;

/**
 * The date functions of SQL queries: GETDATE() and DATE() give now; DATE(x) and ISODATE(x) the
 * date of an ISO-8601 text, a millisecond count or a date.
 */
public class DateFunctions {

	/**
	 * A text without a zone is read in the program's time zone.
	 */
	public static ValueWrapper toDate(ValueArray args) {
		return toDate(args, DriverSettings.getInstance().getTimeZone());
	}

	/**
	 * A text without a zone is read as UTC, as the shell's ISODate reads it.
	 */
	public static ValueWrapper toIsoDate(ValueArray args) {
		return toDate(args, DateTimeZone.UTC);
	}

	private static ValueWrapper toDate(ValueArray args, DateTimeZone zone) {
		if (args == null || args.isEmpty())
			return ValueFactory.wrap(new Date());
		if (args.size() > 1)
			throw new IllegalArgumentException("date functions take one argument");
		return ValueFactory.wrap(DateUtils.toDateTime(args.get(0).getValue(), zone).toDate());
	}
}
