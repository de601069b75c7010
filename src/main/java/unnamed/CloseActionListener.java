/*
 * Selection handler that closes the panel it was built with each time its widget is selected; it
 * keeps no other state.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseActionListener extends SelectionAdapter {
  final CompletionContext panel;

  CloseActionListener(CompletionContext panel) {
    this.panel = panel;
  }

  public void widgetSelected(SelectionEvent event) {
    this.panel.close();
  }
}
