package unnamed;

/**
 * The root node of a document tree.
 */
public class Document extends Container {
	public Document() {
		super("", BsonType.DOCUMENT);
	}
}
