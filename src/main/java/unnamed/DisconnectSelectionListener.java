/*
 * Button handler that asks the owning ConnectionPanel to disconnect by calling setConnected(false)
 * each time its widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DisconnectSelectionListener extends SelectionAdapter {
	final ConnectionPanel owner;
	
	DisconnectSelectionListener(final ConnectionPanel owner) {
		this.owner = owner;
	}
	
	public void widgetSelected(final SelectionEvent e) {
		this.owner.setConnected(false);
	}
}
