package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import org.bson.BSONObject;

/**
 * A node of a schema analysis: a field, with how often it was seen and with which BSON types. The
 * values of sub-documents become child fields; the elements of arrays are gathered in a "[]"
 * child, and with per-index analysis also in one "[i]" child an index.
 */
public abstract class SchemaTreeNode {
	protected final String name;
	protected final SchemaTreeNode parentItem;
	protected final List<SchemaTreeNode> childList = new ArrayList<>();
	/** How many values of each type were seen, in the order first seen. */
	protected final Map<String, Integer> types = new LinkedHashMap<>();
	protected int count;

	protected SchemaTreeNode(final String name, final SchemaTreeNode parentItem) {
		this.name = name;
		this.parentItem = parentItem;
	}

	public String getName() {
		return name;
	}

	public SchemaTreeNode getParentItem() {
		return parentItem;
	}

	public List<SchemaTreeNode> getChildList() {
		return childList;
	}

	public boolean hasChildren() {
		return !childList.isEmpty();
	}

	public int getCount() {
		return count;
	}

	/**
	 * The field as a query names it: "a.b", "tags.0"; the elements of an array ("[]") are named by
	 * the array's path, as a query matches them.
	 */
	public String getPath() {
		String parentPath = parentItem == null ? "" : parentItem.getPath();
		if (this instanceof RootNode || this instanceof TableNode && parentItem instanceof RootNode || "[]".equals(name)) {
			return parentPath;
		}
		String key = this instanceof ArrayElementNode ? name.substring(1, name.length() - 1) : name;
		return parentPath.isEmpty() ? key : parentPath + "." + key;
	}

	/**
	 * The field as it is shown: "a.b", "tags[]", "tags[0]".
	 */
	public String getDisplayPath() {
		if (this instanceof RootNode || this instanceof TableNode && parentItem instanceof RootNode) {
			return "";
		}
		String parentPath = parentItem.getDisplayPath();
		return this instanceof ArrayElementNode || parentPath.isEmpty() ? parentPath + name : parentPath + "." + name;
	}

	/**
	 * The types with their shares of the values, e.g. "STRING 98%, NULL 2%".
	 */
	public String getTypeText() {
		return types.entrySet().stream().map(entry -> entry.getKey() + " " + percent(entry.getValue(), count)).collect(Collectors.joining(", "));
	}

	/**
	 * How often the field was seen, with its share of its parent's values; the elements of an
	 * array ("[]") are only counted.
	 */
	public String getOccurrenceText() {
		if (parentItem == null || "[]".equals(name)) {
			return String.valueOf(count);
		}
		return count + " (" + percent(count, parentItem.count) + ")";
	}

	static String percent(final int part, final int whole) {
		return whole == 0 ? "0%" : Math.round(part * 1000.0 / whole) / 10.0 + "%";
	}

	/**
	 * Counts one value of this field and merges what it holds into the children.
	 */
	void add(final Object value, final boolean perIndex) {
		count++;
		types.merge(DocumentConverter.typeOf(value).name(), 1, Integer::sum);
		if (value instanceof List) {
			List<?> elements = (List<?>) value;
			for (int i = 0; i < elements.size(); i++) {
				child("[]", ArrayElementNode::new).add(elements.get(i), perIndex);
				if (perIndex) {
					child("[" + i + "]", ArrayElementNode::new).add(elements.get(i), perIndex);
				}
			}
		} else if (value instanceof BSONObject) {
			BSONObject object = (BSONObject) value;
			for (String key : object.keySet()) {
				Object fieldValue = object.get(key);
				child(key, fieldValue instanceof List ? ListNode::new : TableNode::new).add(fieldValue, perIndex);
			}
		}
	}

	private SchemaTreeNode child(final String childName, final BiFunction<String, SchemaTreeNode, SchemaTreeNode> create) {
		for (SchemaTreeNode child : childList) {
			if (child.name.equals(childName)) {
				return child;
			}
		}
		SchemaTreeNode child = create.apply(childName, this);
		childList.add(child);
		return child;
	}

	/**
	 * This node and all below it, depth first.
	 */
	public List<SchemaTreeNode> flatten() {
		List<SchemaTreeNode> nodes = new ArrayList<>();
		nodes.add(this);
		for (SchemaTreeNode child : childList) {
			nodes.addAll(child.flatten());
		}
		return nodes;
	}
}
