package unnamed;

import java.util.List;

/**
 * An array node: its elements are its children, named by their indexes.
 */
public class ArrayField extends Container {

	public ArrayField(String name) {
		this(null, name);
	}

	public ArrayField(Container parent, String name) {
		super(parent, name, BsonType.ARRAY, null);
	}

	public List<Container> getElements() {
		return children;
	}

	public Container getElement(int index) {
		return children.get(index);
	}

	public Container getChildAt(String index) {
		return getChild(index);
	}

	/**
	 * Appends an element; it is named by its index.
	 */
	@Override
	public void addChild(Container child) {
		child.setName(String.valueOf(children.size()));
		super.addChild(child);
	}

	public void removeElementAt(int index) {
		children.remove(index);
	}

	/**
	 * Removes the last element, as $pop with 1 does.
	 */
	public void removeKeepingChildren() {
		if (!children.isEmpty()) {
			children.remove(children.size() - 1);
		}
	}

	/**
	 * Removes the first element, as $pop with -1 does.
	 */
	public void removeWithChildren() {
		if (!children.isEmpty()) {
			children.remove(0);
		}
	}

	/**
	 * Names the elements by their indexes again after a removal.
	 */
	public void renumberElements() {
		for (int i = 0; i < children.size(); i++) {
			children.get(i).setName(String.valueOf(i));
		}
	}

	/**
	 * The elements as a driver list.
	 */
	@Override
	public Object getValue() {
		return DocumentConverter.toBson(this);
	}
}
