package unnamed;

/**
 * Handles the result of setting a value at a nested path as NodeValueCallback does for an edited
 * value: the documents are read again to show it; an update of several documents also reports how
 * many changed.
 */
class SetValueCallback extends NodeValueCallback {
	SetValueCallback(MongoDocumentOperations owner, ResultTab view, boolean multi, String path, Container node) {
		super(view, multi, path, "Set Value");
	}
}
