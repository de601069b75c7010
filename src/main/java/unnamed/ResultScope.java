package unnamed;

/**
 * Which documents an edit applies to.
 */
public enum ResultScope {
	CURRENT_DOCUMENT,
	RESULT_SET,
	RESULT_SET_WITH_FIELD_PRESENT,
	ALL_DOCUMENTS,
	ALL_DOCUMENTS_WITH_FIELD_PRESENT
}
