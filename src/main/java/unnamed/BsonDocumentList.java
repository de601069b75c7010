/*
 * Wraps a list of conditions as one $and document and keeps the list for reading back.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Documents that must all match: { $and : [ ... ] }.
 */
public class BsonDocumentList extends BsonDocument {

	private final List<ValueWrapper> contents;

	public BsonDocumentList(List<ValueWrapper> contents) {
		// The fields of the $and document become this document's fields.
		super((Map) single("$and", contents).getValue());
		this.contents = contents;
	}

	public List<ValueWrapper> getContents() {
		return contents;
	}
}
