/*
 * Removes a selection from one collection in two steps: one remove for the whole documents that
 * documentsQuery matches, then, for each document in nodesByDocument, the owner's removeItems
 * drops its selected fields and array elements by the document's _id. Each step adds its removed
 * count to progress.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;

import java.util.List;
import java.util.Map;

import org.apache.commons.math3.util.Pair;

/**
 * Deletes a selection: the selected whole documents, then per document the selected fields and
 * array elements.
 */
class DeleteSelectionOperation extends ReadOnlyGuardedOperation {
	final ServerConnection connection;
	final String database;
	final String collection;
	final BasicDBObject documentsQuery;
	final Map nodesByDocument;
	final DocumentConverter converter;
	final MongoDocumentOperations owner;

	DeleteSelectionOperation(MongoDocumentOperations owner, ServerConnection connection, String database, String collection,
			BasicDBObject documentsQuery, Map nodesByDocument, DocumentConverter converter) {
		super(owner);
		this.owner = owner;
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.documentsQuery = documentsQuery;
		this.nodesByDocument = nodesByDocument;
		this.converter = converter;
	}

	@Override
	public void execute() {
		DBCollection col = ((MongoClient) connection.getClient()).getDB(database).getCollection(collection);
		if (documentsQuery != null) {
			// Null when no whole document is selected; getN reports the number of documents
			// deleted under the acknowledged write.
			progress += col.remove(documentsQuery, WriteConcern.ACKNOWLEDGED).getN();
		}
		for (Document document : (Iterable<Document>) nodesByDocument.keySet()) {
			Object documentId = document.getIdValue(converter);
			// A document shown without _id can't be matched on the server, so the run stops here;
			// changes already made stay.
			if (documentId == null) {
				throw new IllegalArgumentException("_id field is currently excluded.");
			}
			// The pair holds a list first and a map second; removeItems takes them map first.
			Pair nodes = (Pair) nodesByDocument.get(document);
			progress += owner.removeItems(col, documentId, (Map) nodes.getSecond(), (List) nodes.getFirst());
		}
	}
}
