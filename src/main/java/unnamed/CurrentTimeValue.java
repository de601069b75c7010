package unnamed;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;

/**
 * The time at which a query is translated (CURRENT_TIME, CURRENT_DATE, CURRENT_TIMESTAMP).
 */
public class CurrentTimeValue extends ValueFactory {

	protected CurrentTimeValue(Date time) {
		super(time);
	}

	/**
	 * Now; with a field, now cut down to the start of that field in the program's time zone, so
	 * that dayOfMonth gives today's date at midnight.
	 */
	public static CurrentTimeValue current(DateTimeFieldType roundTo) {
		DateTime now = DateTime.now(DriverSettings.getInstance().getTimeZone());
		return new CurrentTimeValue((roundTo == null ? now : now.property(roundTo).roundFloorCopy()).toDate());
	}
}
