/*
 * Forwards focus-gained events from its control to the explorer view's onFocusGained handler.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusGainedListener extends FocusAdapter {
	final ExplorerView view;

	FocusGainedListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void focusGained(final FocusEvent e) {
		view.onFocusGained();
	}
}
