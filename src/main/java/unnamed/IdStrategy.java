package unnamed;

/**
 * The form of the _id the program gives a new document.
 */
public enum IdStrategy {
	OBJECT_ID,
	STRING_OBJECT_ID,
	STRING_UUID,
	UUID
}
