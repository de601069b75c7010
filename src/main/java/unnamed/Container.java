package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A node of the document tree: a named field with its type and value. Sub-documents
 * ({@link ContainerFieldCopy}) and arrays ({@link ArrayField}) hold their fields as children; the
 * root is a {@link Document}.
 */
public class Container {
	protected Container parent;
	protected String name;
	protected BsonType type;
	protected Object value;
	protected final List<Container> children = new ArrayList<>();
	/** The matching node of the other side in a comparison. */
	protected Container counterpart;
	protected boolean placeholder;
	/** Where the node stands in a comparison, and the side of the view it belongs to. */
	protected SideFilter sideFilter;
	protected CopyDirection direction;

	public Container(String name, BsonType type) {
		this(null, name, type, null);
	}

	public Container(String name, BsonType type, Object value) {
		this(null, name, type, value);
	}

	/**
	 * The parent is only remembered; the caller adds the node to the parent's children.
	 */
	public Container(Container parent, String name, BsonType type, Object value) {
		this.parent = parent;
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getFieldName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BsonType getType() {
		return type;
	}

	public BsonType getBsonType() {
		return type;
	}

	public void setBsonType(BsonType type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Container getParent() {
		return parent;
	}

	public List<Container> getChildren() {
		return children;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/**
	 * The child of that name (for an array element, its index), or null.
	 */
	public Container getChild(String name) {
		for (Container child : children) {
			if (child.name.equals(name)) {
				return child;
			}
		}
		return null;
	}

	public void addChild(Container child) {
		child.parent = this;
		children.add(child);
	}

	/**
	 * Field names from the document root down to this node; the document itself has none.
	 */
	public List<String> getKeyPath() {
		LinkedList<String> path = new LinkedList<>();
		for (Container node = this; node != null && !(node instanceof Document); node = node.parent) {
			path.addFirst(node.name);
		}
		return path;
	}

	public List<String> getPathElements() {
		return getKeyPath();
	}

	/**
	 * Dotted path from the document root, e.g. "a.b" or "list.0"; "" for the document.
	 */
	public String getPath() {
		return String.join(".", getKeyPath());
	}

	public String getFieldPath() {
		return getPath();
	}

	public String getFullPathName() {
		return getPath();
	}

	public Document getRootDocument() {
		Container node = this;
		while (node.parent != null) {
			node = node.parent;
		}
		return node instanceof Document ? (Document) node : null;
	}

	public Document getDocument() {
		return getRootDocument();
	}

	/**
	 * The _id of the document this node belongs to, or null.
	 */
	public Object getIdValue(DocumentConverter converter) {
		Document document = getRootDocument();
		return document == null ? null : document.getId(converter);
	}

	/**
	 * Position of the nearest array element that holds this node (or is this node), or null
	 * when no array lies on the path.
	 */
	public Integer getArrayIndex() {
		for (Container node = this; node.parent != null; node = node.parent) {
			if (node.parent instanceof ArrayField) {
				return node.parent.children.indexOf(node);
			}
		}
		return null;
	}

	public boolean isArrayItem() {
		return parent instanceof ArrayField;
	}

	/**
	 * Array elements are written without their names (which are their indexes).
	 */
	public boolean isNameOmitted() {
		return isArrayItem();
	}

	public boolean isTopLevel() {
		return parent instanceof Document;
	}

	public boolean isDescendantOf(Container other) {
		for (Container node = parent; node != null; node = node.parent) {
			if (node == other) {
				return true;
			}
		}
		return false;
	}

	public Container getCounterpart() {
		return counterpart;
	}

	public void setCounterpart(Container counterpart) {
		this.counterpart = counterpart;
	}

	public void setPlaceholder(boolean placeholder) {
		this.placeholder = placeholder;
	}

	public SideFilter getSideFilter() {
		return sideFilter;
	}

	public void setSideFilter(SideFilter sideFilter) {
		this.sideFilter = sideFilter;
	}

	public void setDirection(CopyDirection direction) {
		this.direction = direction;
	}

	/**
	 * "name : value" with the value in shell form.
	 */
	@Override
	public String toString() {
		return name + " : " + new DocumentConverter().formatValue(getValue());
	}
}
