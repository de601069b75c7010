/*
 * Selection handler that forwards each selection of its widget to the completion context's row
 * action.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RowActionListener extends SelectionAdapter {
  final CompletionContext panel;

  RowActionListener(CompletionContext panel) {
    this.panel = panel;
  }

  public void widgetSelected(SelectionEvent event) {
    this.panel.handleRowAction();
  }
}
