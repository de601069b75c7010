/*
 * Calls DisplayMetrics.refreshTabFolder on the host's tab folder for every event it is registered
 * for, reading the folder from the host each time.
 */
package unnamed;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Refreshes the tab folder on each event.
 */
class TabFolderRefreshListener implements Listener {
	private final TabHost folder;

	TabFolderRefreshListener(final TabHost folder) {
		this.folder = folder;
	}

	@Override
	public void handleEvent(final Event event) {
		DisplayMetrics.refreshTabFolder(folder.tabFolder);
	}
}
