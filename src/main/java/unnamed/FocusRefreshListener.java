/*
 * Passes each focus-gained event on a results panel to its refreshOnFocus method, which tells the
 * report loader that the tab gained focus.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusRefreshListener extends FocusAdapter {

    final ResultsPanel panel;

    FocusRefreshListener(ResultsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent ev) {
        panel.refreshOnFocus();
    }
}
