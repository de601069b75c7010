/*
 * Button handler that calls edit on the owning ConnectionPanel each time its widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditSelectionListener extends SelectionAdapter {
	final ConnectionPanel owner;
	
	EditSelectionListener(final ConnectionPanel owner) {
		this.owner = owner;
	}
	
	public void widgetSelected(final SelectionEvent e) {
		this.owner.edit();
	}
}
