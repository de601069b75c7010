package unnamed;

/**
 * An index as createIndex takes it: the keys and the options. The autoIndexId flag handed to
 * setFlag is not used.
 */
public class IndexSpec {
	private Document keys;
	private Document options;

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
	}
}
