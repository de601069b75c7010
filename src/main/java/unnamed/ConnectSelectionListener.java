/*
 * Button handler that asks the owning ConnectionPanel to connect by calling setConnected(true)
 * each time its widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectSelectionListener extends SelectionAdapter {
	final ConnectionPanel owner;
	
	ConnectSelectionListener(final ConnectionPanel owner) {
		this.owner = owner;
	}
	
	public void widgetSelected(final SelectionEvent e) {
		this.owner.setConnected(true);
	}
}
