package unnamed;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Removes the old items of the popup menu before it is shown and forwards
 * showing and hiding to the table listeners.
 */
class PopupMenuListener extends MenuAdapter {
	private final DataTableComposite parent;

	PopupMenuListener(final DataTableComposite parent) {
		this.parent = parent;
	}

	@Override
	public void menuHidden(final MenuEvent e) {
		// Items are left in place on hide and are removed the next time the menu is shown.
		parent.listeners.forEach(l -> l.menuHidden(parent.popupMenu));
	}

	@Override
	public void menuShown(final MenuEvent e) {
		// The menu is emptied before each show, so listeners always fill it from scratch and items
		// never pile up.
		for (final MenuItem item : parent.popupMenu.getItems()) {
			item.dispose();
		}
		parent.listeners.forEach(l -> l.menuShown(parent.popupMenu));
	}

}
