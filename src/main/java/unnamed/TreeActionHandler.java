package unnamed;

/**
 * What a document view asks its panel to do: a double click opens the selected value; a value or
 * a field name edited in its row is stored.
 */
public interface TreeActionHandler {
	void editValue();

	void renameField(Container field, String name);

	void updateValue(Container field, BsonType type, Object value);
}
