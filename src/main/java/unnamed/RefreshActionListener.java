/*
 * Selection handler that asks its document browser to refresh each time the widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshActionListener extends SelectionAdapter {
  final DocumentBrowser panel;

  RefreshActionListener(DocumentBrowser panel) {
    this.panel = panel;
  }

  public void widgetSelected(SelectionEvent event) {
    this.panel.refresh();
  }
}
