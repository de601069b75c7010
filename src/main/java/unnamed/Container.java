package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the document tree: a named value of some BsonType, or an object or array holding
 * further nodes.
 */
public class Container {
	protected String name;
	protected BsonType type;
	protected Object value;
	protected final List<Container> fields = new ArrayList<>();

	public Container(String name, BsonType type) {
		this(name, type, null);
	}

	public Container(String name, BsonType type, Object value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public BsonType getType() { return type; }

	public Object getValue() { return value; }

	public void addField(Container field) {
		fields.add(field);
	}

	/** The child of that name, or null. */
	public Container getField(String fieldName) {
		for (Container field : fields) {
			if (field.getName().equals(fieldName))
				return field;
		}
		return null;
	}

	public List<Container> getFields() { return fields; }
}
