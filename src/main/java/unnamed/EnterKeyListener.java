/*
 * Key handler that, on Return (13) or keypad Enter, reads the selected value into the panel and
 * applies it against the panel's base value.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyListener extends KeyAdapter {
  final ComparatorHost panel;

  EnterKeyListener(ComparatorHost panel) {
    this.panel = panel;
  }

  public void keyPressed(KeyEvent event) {
    if ((event.keyCode == 13) || (event.keyCode == 16777296)) {
      this.panel.selectedValue = this.panel.readSelectedValue();
      this.panel.applyValues(this.panel.baseValue, this.panel.selectedValue);
    }
  }
}
