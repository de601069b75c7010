/*
 * Turns line-parser callbacks into updates on the owning LineImportTask's per-namespace
 * operations. Messages become statuses. Progress becomes either a bar or, for gzip input, a status
 * with the formatted size imported. A collection done bumps the done counter, then sets the final
 * message and completes the operation. Failures and general status go to the owner directly.
 */
package unnamed;

class LineImportListener implements LineListener {

	final LineImportTask owner;

	LineImportListener(LineImportTask owner) {
		this.owner = owner;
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
		// Without gzip, progress is shown as current against max. With gzip, only the formatted
		// size of current is shown.
		if (owner.isNotGzip) {
			owner.withOperation(ProcessOutputReader.joinNamespace(databaseName, collectionName),
					(op) -> op.updateProgress(current, max));
		} else {
			owner.withOperation(ProcessOutputReader.joinNamespace(databaseName, collectionName),
					(op) -> op.setStatus(
							"Imported " + SizeFormatter.formatSize(Long.valueOf(current)), 0));
		}
	}

	@Override
	public void fail(String message) {
		owner.reportError("Error", message);
	}

	@Override
	public void onCollectionDone(final String databaseName, final String collectionName,
			final String message, final long count) {
		// Counts every call, so a repeated done for the same collection counts twice.
		owner.done.incrementAndGet();
		owner.withOperation(ProcessOutputReader.joinNamespace(databaseName, collectionName), (op) -> {
			op.setStatus(message, 0);
			op.complete();
		});
	}

	@Override
	public void onStatus(String message) {
		owner.reportProgress(message);
	}

}
