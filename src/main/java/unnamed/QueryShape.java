package unnamed;

import org.pmw.tinylog.Logger;

/**
 * Usage events of the queries run: which parts a query had. They stay on this machine: each is
 * written to the log at debug level, and nothing is sent anywhere.
 */
public enum QueryShape {
	INSTANCE;

	public void record(boolean query, boolean projection, boolean sort, boolean skip, boolean limit, boolean paginated, String viewMode,
			boolean serverSort) {
		Logger.debug("Usage event: query run (query {0}, projection {1}, sort {2}, skip {3}, limit {4}, view {5})", query, projection, sort,
				skip, limit, viewMode);
	}
}
