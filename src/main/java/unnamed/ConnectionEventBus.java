package unnamed;

import org.pmw.tinylog.Logger;

/**
 * Usage events of the connections. They stay on this machine: each is written to the log at
 * debug level, and nothing is sent anywhere.
 */
public enum ConnectionEventBus {
	INSTANCE;

	public void register(Object participant) {
		Logger.debug("Usage events: {0} registered", participant.getClass().getSimpleName());
	}

	public void notifyConnecting(ConnectionInfo info, ConnectMode mode) {
		Logger.debug("Usage event: connecting ({0})", mode);
	}

	public void cellEditorActivated() {
		Logger.debug("Usage event: cell editor activated");
	}
}
