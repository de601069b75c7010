package unnamed;

/**
 * Which fields of matched documents are compared: all, the compare fields only, or all but the
 * ignored fields.
 */
public enum CompareMode {
	ALL_FIELDS,
	SPECIFIC_FIELDS,
	IGNORE_FIELDS
}
