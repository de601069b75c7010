/*
 * Selection handler that asks its document browser to add a column each time the widget is
 * selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ColumnActionListener extends SelectionAdapter {
  final DocumentBrowser panel;

  ColumnActionListener(DocumentBrowser panel) {
    this.panel = panel;
  }

  public void widgetSelected(SelectionEvent event) {
    this.panel.addColumn();
  }
}
