package unnamed;

import java.util.LinkedHashMap;

/**
 * The filter that matches every document: { }.
 */
public class EmptyDocument extends QueryDocument {

	public EmptyDocument() {
		super(new LinkedHashMap());
	}
}
