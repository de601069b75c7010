package unnamed;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A menu item that carries an icon; it behaves as a plain MenuItem.
 */
public class IconMenuItem extends MenuItem {
	public IconMenuItem(final Menu parent, final int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
		// subclassing MenuItem is meant here
	}
}
