package unnamed;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * The window that a connection manager shows its saved connections in (ConnectionView). The items
 * may be set and selected before the window is open; it shows them once it is.
 */
public interface ViewHost {
	int open();

	void cancelPressed();

	Shell getShell();

	/**
	 * What the window gives back when it closes with OK: the connection that was opened.
	 */
	Object getResult();

	/**
	 * A connection that was opened closes the window with it as the result; null leaves it open.
	 */
	void setResult(Object connection);

	void setItems(List items);

	/**
	 * Shows items and selects the one at index; -1 selects nothing.
	 */
	void select(List items, int index);

	void selectItems(List items);

	/**
	 * Shows the reordered items and keeps moved in view.
	 */
	void moveItem(List items, ConnectionProfile moved);

	void refresh();
}
