package unnamed;

import java.util.List;

/**
 * A sub-document node: its fields are its children.
 */
public class ContainerFieldCopy extends Container {

	public ContainerFieldCopy(String name) {
		this(null, name);
	}

	public ContainerFieldCopy(Container parent, String name) {
		super(parent, name, BsonType.OBJECT, null);
	}

	public List<Container> getFields() {
		return children;
	}

	public Container getField(String name) {
		return getChild(name);
	}

	public Container getContainer(String name) {
		return getChild(name);
	}

	public boolean containsField(String name) {
		return getField(name) != null;
	}

	public boolean hasChild(String name) {
		return containsField(name);
	}

	public Object getFieldValue(String name) {
		Container field = getField(name);
		return field == null ? null : field.getValue();
	}

	public void addField(Container field) {
		addChild(field);
	}

	/**
	 * Replaces the field of the same name, or adds the field when there is none.
	 */
	public void putContainer(Container field) {
		Container old = getField(field.getName());
		if (old == null) {
			addChild(field);
		} else {
			field.parent = this;
			children.set(children.indexOf(old), field);
		}
	}

	public boolean remove(Container field) {
		return children.remove(field);
	}

	public boolean removeField(String name) {
		return children.remove(getField(name));
	}

	/**
	 * Moves the named field to the front.
	 */
	public void pinField(String name) {
		Container field = getField(name);
		if (field != null) {
			children.remove(field);
			children.add(0, field);
		}
	}

	/**
	 * The node at a dotted path below this one, or null.
	 */
	public Container findContainer(String path) {
		Container node = this;
		for (String key : path.split("\\.")) {
			node = node.getChild(key);
			if (node == null) {
				return null;
			}
		}
		return node;
	}

	public boolean isEmpty() {
		return children.isEmpty();
	}

	/**
	 * The fields as a driver document.
	 */
	@Override
	public Object getValue() {
		return DocumentConverter.toBson(this);
	}
}
