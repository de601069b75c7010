package unnamed;

import java.util.Collection;
import java.util.List;

/**
 * Reads the fields of a collection's documents, given by the program's central service
 * (ToolLauncher.getTaskService). The schema is a document that holds each field found once, with
 * the type it was first seen with; its sub-documents are merged field by field.
 */
public abstract class SchemaScanner {
	protected volatile boolean scanFinished = true;

	/**
	 * Reads up to sampleSize documents (0: all) on a thread of its own and hands their schema to
	 * the callback. With includeAll, the elements of arrays are merged index by index too.
	 */
	public abstract void scanSample(ServerConnection conn, String db, String collName, int sampleSize, boolean includeAll, ScanCallback callback);

	/**
	 * Merges the initial documents, then the collection's, into one schema, handing it on after
	 * each document.
	 */
	public abstract void scanLive(ServerConnection conn, String db, String collName, boolean includeAll, LiveScanCallback liveCallback,
			Collection initialDocs, int initialSkip);

	public abstract void cancel();

	/**
	 * The field names of a page of the collection's documents, e.g. for the index editor.
	 */
	public void loadFieldNames(ServerConnection conn, String db, String collName, int pageSize, ScanCallback callback) {
		scanSample(conn, db, collName, pageSize, false, callback);
	}

	public static Document buildSchema(List<Document> documents, boolean includeAll) {
		Document schema = new Document();
		for (Document document : documents) {
			mergeInto(schema, document, includeAll);
		}
		return schema;
	}

	public static void mergeInto(Container schema, Container node, boolean includeAll) {
		if (node instanceof ArrayField && !includeAll) {
			return;
		}
		for (Container field : node.getChildren()) {
			Container known = schema.getChild(field.getName());
			if (known == null) {
				known = field instanceof ArrayField ? new ArrayField(field.getName())
						: field instanceof ContainerFieldCopy ? new ContainerFieldCopy(field.getName())
						: new Container(field.getName(), field.getType());
				schema.addChild(known);
			}
			mergeInto(known, field, includeAll);
		}
	}
}
