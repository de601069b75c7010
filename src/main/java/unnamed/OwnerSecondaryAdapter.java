/*
 * Selection listener that calls the results panel's saveResults on every selection of its control.
 * It keeps no state besides the owner.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OwnerSecondaryAdapter extends SelectionAdapter {
    final ResultsPanel owner;

    OwnerSecondaryAdapter( ResultsPanel owner ) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected( SelectionEvent e ) {
        owner.saveResults();
    }
}
