package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Reads the fields of a collection's documents, given by the program's central service
 * (ToolLauncher.getTaskService). The schema is a document that holds each field found once, with
 * a type that fits every value seen for it (a null decides nothing); its sub-documents are merged
 * field by field.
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
			if (known == null || known.getType() == BsonType.NULL && field.getType() != BsonType.NULL) {
				Container kind = field instanceof ArrayField ? new ArrayField(field.getName())
						: field instanceof ContainerFieldCopy ? new ContainerFieldCopy(field.getName())
						: new Container(field.getName(), field.getType());
				if (known == null) {
					schema.addChild(kind);
				} else {
					kind.parent = schema;
					schema.getChildren().set(schema.getChildren().indexOf(known), kind);
				}
				known = kind;
			} else if (known.getType() != field.getType() && field.getType() != BsonType.NULL) {
				known.setBsonType(fitting(known.getType(), field.getType()));
			}
			mergeInto(known, field, includeAll);
		}
	}

	/**
	 * A type that holds the values of both: an int and a long give a long, an int and a double a
	 * double, a long and a double or any number and a decimal a decimal; other mixes a string.
	 */
	private static BsonType fitting(BsonType a, BsonType b) {
		List<BsonType> numbers = Arrays.asList(BsonType.NUMBER_INT, BsonType.NUMBER_LONG, BsonType.NUMBER, BsonType.NUMBER_DECIMAL);
		if (!numbers.contains(a) || !numbers.contains(b)) {
			return BsonType.STRING;
		}
		if (a == BsonType.NUMBER_LONG && b == BsonType.NUMBER || a == BsonType.NUMBER && b == BsonType.NUMBER_LONG) {
			return BsonType.NUMBER_DECIMAL;
		}
		return numbers.get(Math.max(numbers.indexOf(a), numbers.indexOf(b)));
	}
}
