package unnamed;

/**
 * The root node of one document; its name is the label shown for it, e.g. "(1) {_id : ...}".
 */
public class Document extends ContainerFieldCopy {

	public Document() {
		this("");
	}

	public Document(String name) {
		super(null, name);
		type = BsonType.DOCUMENT;
	}

	/**
	 * A document made of the fields of a sub-document.
	 */
	public Document(ContainerFieldCopy source) {
		this(source.getName());
		for (Container field : source.getFields().toArray(new Container[0])) {
			addChild(field);
		}
	}

	/**
	 * The _id value, or null when the document has none (e.g. projected away).
	 */
	public Object getId() {
		return getFieldValue("_id");
	}

	public Object getId(DocumentConverter converter) {
		return getId();
	}

	/**
	 * The field a document is known by, its _id, where a selected document stands for a field.
	 */
	public String getLinkedName() {
		return "_id";
	}

	public Container getLinked() {
		return getField(getLinkedName());
	}
}
