/*
 * Selection handler that copies the read-only button's checked state into the browser's read-only
 * setting each time it is toggled.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReadOnlyToggleListener extends SelectionAdapter {
  final DocumentBrowser panel;

  ReadOnlyToggleListener(DocumentBrowser panel) {
    this.panel = panel;
  }

  public void widgetSelected(SelectionEvent event) {
    this.panel.setReadOnly(this.panel.readOnlyButton.getSelection());
  }
}
