package unnamed;

/**
 * mongorestore runs to start together; with stop-on-error the first error cancels the others.
 */
public interface OperationBatch extends Iterable<RestoreDefinition> {
	boolean isStopOnError();
}
