package unnamed;

/**
 * What a copy to the clipboard takes from a field: the field with its name, the value, or the
 * value as plain text.
 */
public enum CopyMode {
	FIELD,
	VALUE,
	VALUE_AS_TEXT
}
