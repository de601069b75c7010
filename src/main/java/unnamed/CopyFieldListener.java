package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu action that copies the selected field.
 */
class CopyFieldListener extends SelectionAdapter {
  final LiveCursorView view;

  CopyFieldListener(LiveCursorView view) {
    this.view = view;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    view.copy(CopyFormat.FIELD);
  }
}
