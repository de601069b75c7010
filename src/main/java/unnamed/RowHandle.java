package unnamed;

/**
 * Handle for a row in a {@link DataTable}. Get the underlying object for
 * the row from it.
 */
public interface RowHandle {

	/**
	 * Returns the data of the row.
	 */
	Object getData();
}
