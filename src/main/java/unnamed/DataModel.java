package unnamed;

/**
 * The copy dialog's choice for the target collection.
 */
public enum DataModel {
	APPEND,
	CREATE_NEW_TARGET,
	REPLACE_TARGET
}
