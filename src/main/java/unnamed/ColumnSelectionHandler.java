package unnamed;

/**
 * Allows a callback if the column header was selected.
 */
public interface ColumnSelectionHandler {

	/**
	 * Called when the column was selected.
	 */
	default void onSelected() {
		// do nothing
	}

}
