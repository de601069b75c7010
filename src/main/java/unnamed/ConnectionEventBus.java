/*
 * A single enum constant gives one shared instance, and each of its methods writes exactly one
 * tinylog debug line and does nothing else. No method keeps state, so calls can come in any order
 * and from any caller.
 */
package unnamed;

import org.pmw.tinylog.Logger;

/**
 * Usage events of the connections. They stay on this machine: each is written to the log at
 * debug level, and nothing is sent anywhere.
 */
public enum ConnectionEventBus {
	/**
	 * The enum form has the JVM create this one instance.
	 */
	INSTANCE;

	public void register(Object participant) {
		// Only the participant's simple class name is logged; a null participant throws
		// NullPointerException from getClass.
		Logger.debug("Usage events: {0} registered", participant.getClass().getSimpleName());
	}

	public void notifyConnecting(ConnectionInfo info, ConnectMode mode) {
		// Only mode goes into the line; info is not read.
		Logger.debug("Usage event: connecting ({0})", mode);
	}

	public void notifyConnecting() {
		Logger.debug("Usage event: connecting");
	}

	public void logAggregate() {
		Logger.debug("Usage event: Aggregate");
	}

	public void logCreateView() {
		Logger.debug("Usage event: CreateView");
	}

	public void logViewTab() {
		Logger.debug("Usage event: ViewTab");
	}

	public void logOpenCollection() {
		Logger.debug("Usage event: OpenCollection");
	}

	public void logOpenView() {
		Logger.debug("Usage event: OpenView");
	}

	public void logOpenDocument() {
		Logger.debug("Usage event: OpenDocument");
	}

	public void logIndex() {
		Logger.debug("Usage event: Index");
	}

	public void logUsers() {
		Logger.debug("Usage event: Users");
	}

	public void logRoles() {
		Logger.debug("Usage event: Roles");
	}

	public void logPageSize() {
		Logger.debug("Usage event: PageSize");
	}

	public void logBucket() {
		Logger.debug("Usage event: Bucket");
	}

	public void logCompare() {
		Logger.debug("Usage event: Compare");
	}

	public void logReport() {
		Logger.debug("Usage event: Report");
	}

	public void logMapReduce() {
		Logger.debug("Usage event: MapReduce");
	}

	public void logStoredFunctions() {
		Logger.debug("Usage event: StoredFunctions");
	}

	public void logSqlEditor() {
		Logger.debug("Usage event: SqlEditor");
	}

	public void logIntelliShell() {
		Logger.debug("Usage event: IntelliShell");
	}

	public void logImport(String format, boolean fromDatabase, String driver) {
		// The three arguments fill {0}, {1} and {2} in the order given.
		Logger.debug("Usage event: Import {0} {1} {2}", format, fromDatabase, driver);
	}

	public void logExport(String scope, String format, String type) {
		Logger.debug("Usage event: Export {0} {1} {2}", scope, format, type);
	}

	public void cellEditorActivated() {
		Logger.debug("Usage event: cell editor activated");
	}
}
