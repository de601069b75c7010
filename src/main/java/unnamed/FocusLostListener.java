/*
 * When the input loses focus, validates it and then stores the freshly read selected value in the
 * panel without applying it.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusLostListener extends FocusAdapter {
  final ComparatorHost panel;

  FocusLostListener(ComparatorHost panel) {
    this.panel = panel;
  }

  public void focusLost(FocusEvent event) {
    this.panel.validateInput();
    this.panel.selectedValue = this.panel.readSelectedValue();
  }
}
