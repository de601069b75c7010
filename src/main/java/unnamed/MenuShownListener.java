/*
 * When a menu is shown, fetches the menu of the owner's menu bar and has the completion context
 * fill it.
 */
package unnamed;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

class MenuShownListener extends MenuAdapter {
  final CompletionContext panel;

  MenuShownListener(CompletionContext panel) {
    this.panel = panel;
  }

  public void menuShown(MenuEvent event) {
    Menu menu = this.panel.owner.getMenuBar().getMenu();
    this.panel.fillMenu(menu);
  }
}
