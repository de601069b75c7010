/*
 * Selection handler that asks its query panel to run its last page again each time the widget is
 * selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LastPageListener extends SelectionAdapter {
  final QueryPanel panel;

  LastPageListener(QueryPanel panel) {
    this.panel = panel;
  }

  public void widgetSelected(SelectionEvent event) {
    this.panel.rerunLastPage();
  }
}
