/*
 * Turns callbacks from the import output parser into updates on the owner's operations, each found
 * by joining database and collection into a namespace. Messages and progress go straight to that
 * operation. A collection done, or a database's user roles, counts once toward the owner's done
 * counter, tracked in two sets. When a collection is done, its operation is also completed. A
 * failure shows the message on the parent operation and "Failed" on every operation, each on the
 * UI thread.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

import org.pmw.tinylog.Logger;

class ImportOutputListener implements OutputListener {

	/**
	 * Supplies the operations, the done counter and the UI-thread executor that every callback
	 * uses.
	 */
	final ImportOutputTask owner;

	ImportOutputListener(ImportOutputTask owner) {
		this.owner = owner;
		seenTables = new HashSet<>();
		seenOutputs = new HashSet<>();
	}

	@Override
	public void onMessage(final String databaseName, final String collectionName,
			final String message) {
		owner.withOperation(
				ProcessOutputReader.joinNamespace(databaseName, collectionName),
				(op) -> op.setStatus(message, 0));
	}

	@Override
	public void onProgress(final String databaseName, final String collectionName,
			final long current, final long max) {
		owner.withOperation(ProcessOutputReader.joinNamespace(databaseName, collectionName),
				(op) -> op.updateProgress(current, max));
	}

	private final Set<TableKey> seenTables;

	@Override
	public void onCollectionDone(final String databaseName, final String collectionName, final String message, final long count) {
		// A repeated done for the same table does not count twice. The operation is still updated
		// and completed again.
		TableKey key = new TableKey(databaseName, collectionName);
		if (!seenTables.contains(key)) {
			owner.done.incrementAndGet();
			seenTables.add(key);
		}
		owner.withOperation(ProcessOutputReader.joinNamespace(databaseName, collectionName), (op) -> {
			// Sets progress to count of count, so the bar shows full whatever progress arrived
			// before.
			op.updateProgress(count, count);
			op.setStatus(databaseName + '.' + collectionName + ": " + count + " documents", 0);
			op.complete();
		});
	}

	@Override
	public void fail(String message) {
		// The parent gets the real message, while each operation only shows "Failed"; all calls
		// are queued on the UI thread.
		owner.asyncExecOnUiThread(() -> owner.parentOperation.showError("", message));
		owner.operations.values().stream()
				.forEach(e -> owner.asyncExecOnUiThread(() -> e.showError("", "Failed")));
	}

	private final Set<String> seenOutputs;

	@Override
	public void onUserRoles(final String databaseName) {
		// A database's user roles count once toward done, however often they are reported.
		if (seenOutputs.contains(databaseName))
			return;
		owner.done.incrementAndGet();
		seenOutputs.add(databaseName);
		owner.withOperation(ProcessOutputReader.userRolesCollectionName(databaseName),
				ParentOperation::complete);
	}

	@Override
	public void onUnparsed(String message) {
		Logger.warn("Unparsed output: |{0}|", message);
		// A line that reads "done", in any case and with surrounding spaces, is only logged and
		// not shown as progress.
		if ("done".equals(message.trim().toLowerCase()))
			return;
		owner.reportProgress(message);
	}

	@Override
	public void onRepairCursor(final String databaseName, final String collectionName, final long count) {
		owner.withOperation(ProcessOutputReader.joinNamespace(databaseName, collectionName),
				(op) -> op.setStatus(
						"Repair cursor found " + count + " documents", 0));
	}
}
