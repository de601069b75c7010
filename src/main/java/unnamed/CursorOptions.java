package unnamed;

import com.mongodb.DBCursor;
import com.mongodb.client.model.DBCollectionFindOptions;

import java.lang.reflect.Field;

/**
 * Reads the skip a cursor was given; the driver's DBCursor keeps it but has no getter for it.
 */
public class CursorOptions {
	private static final Field FIND_OPTIONS;

	static {
		try {
			FIND_OPTIONS = DBCursor.class.getDeclaredField("findOptions");
			FIND_OPTIONS.setAccessible(true);
		} catch (NoSuchFieldException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static int getSkip(DBCursor cursor) {
		try {
			return ((DBCollectionFindOptions) FIND_OPTIONS.get(cursor)).getSkip();
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
