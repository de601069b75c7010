package unnamed;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.Transfer;

/**
 * Stores the drag configuration so that it can be applied again when the table is rebuilt.
 */
class DragConfig {
	public final int operations;
	/**
	 * Held by reference, so changing the array later changes what a rebuild applies.
	 */
	public final Transfer[] transfers;
	public final DragSourceAdapter dragListener;

	public DragConfig(final int operations, final Transfer[] transfers,
			final DragSourceAdapter dragListener) {
		this.operations = operations;
		this.transfers = transfers;
		this.dragListener = dragListener;
	}

}
