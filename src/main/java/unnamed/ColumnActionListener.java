package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Any selection on the attached control triggers the panel's column action.
 */
class ColumnActionListener extends SelectionAdapter {
  final CompletionContext panel;

  ColumnActionListener(CompletionContext panel) {
    this.panel = panel;
  }

  public void widgetSelected(SelectionEvent event) {
    this.panel.handleColumnAction();
  }
}
