/*
 * Reads a whole file into a BSON binary value and uses $set to store it at the field path of one
 * document the query matches, through the legacy driver API with an acknowledged write. The count
 * of updated documents becomes progress, and the consumer, when given, receives the stored value.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import org.bson.types.Binary;

/**
 * Stores the content of a file as the value of a binary field. The consumer gets the stored value.
 */
class ImportBinaryFieldTask extends ReadOnlyGuardedOperation {
	final File file;
	final Consumer result;
	final String fieldPath;
	final ServerConnection connection;
	final String database;
	final String collection;
	final BasicDBObject query;

	ImportBinaryFieldTask(MongoDocumentOperations owner, File file, Consumer result, String fieldPath, ServerConnection connection, String database,
			String collection, BasicDBObject query) {
		super(owner);
		this.file = file;
		this.result = result;
		this.fieldPath = fieldPath;
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.query = query;
	}

	@Override
	public void execute() {
		Binary value;
		try {
			value = new Binary(Files.readAllBytes(file.toPath()));
		} catch (Exception e) {
			// A read failure becomes an IllegalArgumentException carrying the file and the cause's
			// message.
			throw new IllegalArgumentException("Could not read " + file + ":\n\n" + e.getMessage(), e);
		}
		progress = ((MongoClient) connection.getClient()).getDB(database).getCollection(collection)
				.update(query, new BasicDBObject("$set", new BasicDBObject(fieldPath, value)), false, false, WriteConcern.ACKNOWLEDGED).getN();
		// Zero updated documents counts as a failure, so the consumer is not called.
		if (progress < 1) {
			throw new IllegalStateException("No documents updated");
		}
		if (result != null) {
			result.accept(value);
		}
	}
}
