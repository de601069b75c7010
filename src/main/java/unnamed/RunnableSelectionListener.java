/*
 * Adapts a Runnable to an SWT selection listener, running it once for each widget selection.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Utility class to call runnable.run()*/
class RunnableSelectionListener extends SelectionAdapter {

    final Runnable runnable;
    final ConnectionEditDialog dialog;

    RunnableSelectionListener(ConnectionEditDialog parent, Runnable runnable) {
        dialog = parent;
        this.runnable = runnable;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The event is ignored, so the runnable receives no details about the selection.
        runnable.run();
    }
}
