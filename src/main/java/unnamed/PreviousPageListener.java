/*
 * Selection handler that moves its document browser back to the previous page each time the widget
 * is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PreviousPageListener extends SelectionAdapter {
  final DocumentBrowser panel;

  PreviousPageListener(DocumentBrowser panel) {
    this.panel = panel;
  }

  public void widgetSelected(SelectionEvent event) {
    this.panel.previousPage();
  }
}
