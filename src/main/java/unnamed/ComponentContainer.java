package unnamed;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

/**
 * The tab folder of a TabHost: tab panels are made in it, and tabs (ClosableTab) added to it.
 */
public class ComponentContainer extends CTabFolder {
	public ComponentContainer(final Composite parent, final int style) {
		super(parent, style);
	}

	/**
	 * The menu bar of the window the folder is in.
	 */
	public Menu getMenuBar() {
		return getShell().getMenuBar();
	}
}
