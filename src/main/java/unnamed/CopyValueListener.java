/*
 * Menu selection listener that asks the document browser to copy the selected value, using the
 * VALUE copy format.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyValueListener extends SelectionAdapter {
  final DocumentBrowser view;

  CopyValueListener(DocumentBrowser view) {
    this.view = view;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    view.copy(CopyFormat.VALUE);
  }
}
