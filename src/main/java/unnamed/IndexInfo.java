package unnamed;

import com.mongodb.DBObject;

/**
 * An index of a collection as the server describes it (name, key, options).
 */
public class IndexInfo {
	final DBObject index;

	public IndexInfo(final DBObject index) {
		this.index = index;
	}
}
