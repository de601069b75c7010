package unnamed;

/**
 * An index as createIndex takes it: the keys and the options, and whether the server builds the
 * _id index itself (autoIndexId).
 */
public class IndexSpec {
	private Document keys;
	private Document options;
	private boolean flag;

	public Document getKeys() {
		return keys;
	}

	public void setKeys(Document keys) {
		this.keys = keys;
	}

	public Document getOptions() {
		return options;
	}

	public void setOptions(Document options) {
		this.options = options;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
