package unnamed;

import org.pmw.tinylog.Logger;

/**
 * Usage events of the compare and schema tools. They stay on this machine: each is written to the
 * log at debug level, and nothing is sent anywhere.
 */
public enum EditTracker {
	INSTANCE;

	public void track(final Object subject) {
		Logger.debug("Usage event: compare {0}", subject);
	}

	public void trackAnalysis(final String sampleMode, final boolean omitArrayElements, final boolean importSettings, final int limit, final boolean hasQuery,
			final boolean hasSort) {
		Logger.debug("Usage event: schema analysis {0} {1} omitArrays={2} import={3} query={4} sort={5}", sampleMode, limit, omitArrayElements, importSettings,
				hasQuery, hasSort);
	}
}
