/*
 * Selection handler that stores the selector's value in the panel when an entry is selected and
 * then applies it against the base value.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionChangeListener extends SelectionAdapter {
  /**
   * True only on Windows at construction; there the first event stores the value without applying
   * it, and every later event applies.
   */
  boolean skipFirstEvent;

  SelectionChangeListener(ComparatorHost panel) {
    this.skipFirstEvent = OsUtil.isWindows();
    this.panel = panel;
  }

  final ComparatorHost panel;

  public void widgetSelected(SelectionEvent event) {
    if (this.panel.selector.getSelectionIndex() >= 0)
      this.panel.selectedValue = this.panel.readSelectedValue();
    if (this.skipFirstEvent) {
      this.skipFirstEvent = false;
      return;
    }

    this.panel.applyValues(this.panel.baseValue, this.panel.selectedValue);
  }
}
