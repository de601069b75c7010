package unnamed;

import org.joda.time.DateTimeZone;

/**
 * The program's settings.
 */
public class DriverSettings {

    private static final DriverSettings instance = new DriverSettings();

    /**
     * Zone in which dates are shown; UTC as in the mongo shell.
     */
    private DateTimeZone timeZone = DateTimeZone.UTC;

    /**
     * The form of the _id an import gives a document without one.
     */
    private IdStrategy idStrategy = IdStrategy.OBJECT_ID;

    /**
     * Size of the pool that runs exports, imports and copies; more wait for a free thread.
     */
    private int threadCount = 4;

    public static DriverSettings getInstance() {
        return instance;
    }

    public DateTimeZone getTimeZone() {
        return timeZone;
    }

    public IdStrategy idStrategy() {
        return idStrategy;
    }

    public int getThreadCount() {
        return threadCount;
    }
}
