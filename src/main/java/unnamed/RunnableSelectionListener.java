package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Utility class to call r.run()*/
class RunnableSelectionListener extends SelectionAdapter {

    final Runnable r;
    final ConnectionEditDialog dlg;

    RunnableSelectionListener(ConnectionEditDialog parent, Runnable runnable) {
        dlg = parent;
        r = runnable;
    }

    /**
     * Runs the stored Runnable on every selection, ignoring the event.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        r.run();
    }
}
