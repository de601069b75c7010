package unnamed;

import org.eclipse.swt.widgets.Menu;

/**
 * The panel a {@link ResultView} shows its documents for: it gives the services of the view's
 * value editors and fills the view's context menu.
 */
public interface ResultViewHost {
	DumpService getSource();

	DialogFactory getDataSource();

	/**
	 * Fills the context menu of the view for its current selection.
	 */
	void fillContextMenu(Menu menu);
}
