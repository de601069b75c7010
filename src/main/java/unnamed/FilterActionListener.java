/*
 * Selection handler that forwards each selection of its widget to the completion context's filter
 * action.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FilterActionListener extends SelectionAdapter {
  final CompletionContext panel;

  FilterActionListener(CompletionContext panel) {
    this.panel = panel;
  }

  public void widgetSelected(SelectionEvent event) {
    this.panel.handleFilterAction();
  }
}
