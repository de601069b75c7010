package unnamed;

/**
 * The copy dialog's starting mode: REPLACE_ONLY for a system collection, NO_REPLACE when source and
 * target are the same collection, CREATE_DIFFERENT when copying within the same database.
 */
public enum CopyMode {
	DEFAULT,
	REPLACE_ONLY,
	NO_REPLACE,
	CREATE_DIFFERENT
}
