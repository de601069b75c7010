/*
 * Menu selection listener that asks the document browser to copy the selected value as text, using
 * VALUE_AS_TEXT.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyValueAsTextListener extends SelectionAdapter {
  final DocumentBrowser view;

  CopyValueAsTextListener(DocumentBrowser view) {
    this.view = view;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    view.copy(CopyFormat.VALUE_AS_TEXT);
  }
}
