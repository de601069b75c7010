package unnamed;

/**
 * A field of a comparison setting: its name (a dotted path) and how it is found in a document.
 */
public class FieldMapping {
	public String fieldName;
	public FieldType fieldType;

	public FieldMapping(final String fieldName, final FieldType fieldType) {
		this.fieldName = fieldName;
		this.fieldType = fieldType;
	}

	public FieldMapping(final FieldMapping other) {
		this(other.fieldName, other.fieldType);
	}
}
