/*
 * Selection handler that has its document browser update its state each time the widget is
 * selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StatusRefreshListener extends SelectionAdapter {
  final DocumentBrowser panel;

  StatusRefreshListener(DocumentBrowser panel) {
    this.panel = panel;
  }

  public void widgetSelected(SelectionEvent event) {
    panel.updateState();
  }
}
