package unnamed;

/**
 * Web pages the program opens in the browser. Their addresses are not in the program's files, so
 * they stay empty.
 */
public enum WebLinks {
	ANALYTICS_GIVE_US_FEEDBACK("");

	private final String url;

	WebLinks(final String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
