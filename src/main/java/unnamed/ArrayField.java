package unnamed;

/**
 * An array node; its elements are its fields, named by their index.
 */
public class ArrayField extends Container {
	public ArrayField(String name) {
		super(name, BsonType.ARRAY);
	}
}
