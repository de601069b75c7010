package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Removes the {@link SWT#HOT} bit from the detail of the event.
 */
class ClearSelectedDetailListener implements Listener {
	private final DataTableComposite parent;

	ClearSelectedDetailListener(final DataTableComposite parent) {
		this.parent = parent;
	}

	@Override
	public void handleEvent(final Event event) {
		// Clearing this bit on EraseItem keeps the platform from drawing the hover highlight for
		// the item.
		event.detail &= ~SWT.HOT;
	}
}
