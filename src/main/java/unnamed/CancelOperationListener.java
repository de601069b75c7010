/*
 * Button handler for a document browser: when the panel's cancellable flag is set it cancels the
 * panel's task, otherwise it shows an information dialog saying the operation cannot be cancelled.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelOperationListener extends SelectionAdapter {
  final DocumentBrowser panel;

  CancelOperationListener(DocumentBrowser panel) {
    this.panel = panel;
  }

  public void widgetSelected(SelectionEvent selectionEvent) {
    if (this.panel.cancellable)
      this.panel.cancelTask();
    else
      Dialogs.openInformation(this.panel.getShell(), "Cancel operation", 
    		  "The current server-side operation cannot be cancelled.");
  }
}
