/*
 * Selection listener that resets the owner's resultsPanel member, not the owner itself, each time
 * its control is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OwnerResetAdapter extends SelectionAdapter {
    final ResultsPanel owner;

    OwnerResetAdapter( ResultsPanel owner ) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected( SelectionEvent e ) {
        owner.resultsPanel.reset();
    }
}
