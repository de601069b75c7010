/*
 * Focus listener that asks the owning results panel to refresh each time a widget it is attached
 * to gains focus.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class OwnerFocusGainedAdapter extends FocusAdapter {
    final ResultsPanel owner;

    OwnerFocusGainedAdapter( ResultsPanel owner ) {
        this.owner = owner;
    }

    @Override
    public void focusGained( FocusEvent e ) {
        owner.refreshOnFocus();
    }
}
