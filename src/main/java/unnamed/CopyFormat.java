package unnamed;

/**
 * What a copy to the clipboard takes from the selected node.
 */
public enum CopyFormat {
	VALUE_AS_TEXT,
	VALUE,
	FIELD
}
