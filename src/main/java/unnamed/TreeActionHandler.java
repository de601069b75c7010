package unnamed;

/**
 * What a document view asks its panel to do: a double click opens the selected value.
 */
public interface TreeActionHandler {
	void editValue();
}
