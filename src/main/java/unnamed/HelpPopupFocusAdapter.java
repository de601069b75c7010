/*
 * Closes a help popup by disposing its shell when the shell loses focus, so clicking elsewhere
 * dismisses it.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class HelpPopupFocusAdapter extends FocusAdapter {
    final HelpPopup popup;

    HelpPopupFocusAdapter( HelpPopup popup ) {
        this.popup = popup;
    }

    @Override
    public void focusLost( FocusEvent e ) {
        popup.helpShell.dispose();
    }
}
