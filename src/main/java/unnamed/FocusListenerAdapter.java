/*
 * Lets a plain FocusListener sit in the TableEventListener registry. Focus events go to it, and
 * the other callbacks keep their empty defaults.
 */
package unnamed;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class FocusListenerAdapter implements TableEventListener {

	private final FocusListener listener;
	private final DataTable table;

	FocusListenerAdapter(DataTable table, FocusListener listener) {
		this.table = table;
		this.listener = listener;
	}

	@Override
	public void focusGained(final FocusEvent e) {
		listener.focusGained(e);
	}

	@Override
	public void focusLost(final FocusEvent e) {
		listener.focusLost(e);
	}

}
