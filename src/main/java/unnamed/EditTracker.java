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
}
