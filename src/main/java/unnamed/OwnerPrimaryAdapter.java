/*
 * Selection listener that calls the results panel's openResults on every selection of its control.
 * It holds no state beyond the owner.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OwnerPrimaryAdapter extends SelectionAdapter {
    final ResultsPanel owner;

    OwnerPrimaryAdapter( ResultsPanel owner ) {
        this.owner = owner;
    }
    @Override
    public void widgetSelected( SelectionEvent e ) {
        owner.openResults();
    }
}
