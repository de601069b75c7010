package unnamed;

/**
 * How a compare or ignored field is found in a document: by its absolute path from the document's
 * root. Match fields have none (N_A).
 */
public enum FieldType {
	N_A(""),
	ABSOLUTE_PATH("Absolute path");

	private final String label;

	FieldType(final String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
