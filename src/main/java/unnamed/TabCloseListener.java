package unnamed;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener that closes the tabs following a tab item.
 */
class TabCloseListener implements Listener {
	private final CTabItem item;
	private final TabHost folder;

	TabCloseListener(final TabHost folder, final CTabItem item) {
		this.folder = folder;
		this.item = item;
	}

	@Override
	public void handleEvent(final Event event) {
		// close all closable tabs following this one,
		// unless one of them may not be closed

		final CTabItem[] items = folder.tabFolder.getItems();

		// -1 means the item is not in the folder, and then nothing is closed.
		int index = -1;
		for (int i = 0; i < items.length; i++) {
			if (items[i] == item) {
				index = i;
				break;
			}
		}

		if (index < 0) {
			return;
		}

		// First pass: if any closable tab after this one refuses, none is closed.
		for (int i = index + 1; i < items.length; i++) {
			final CTabItem tab = items[i];

			if (tab.getShowClose() && !DisplayMetrics.canClose(tab)) {
				return;
			}
		}

		// Second pass closes them all. Tabs without a close button are skipped in both passes and
		// stay open.
		for (int i = index + 1; i < items.length; i++) {
			final CTabItem tab = items[i];

			if (tab.getShowClose()) {
				tab.dispose();
			}
		}
	}
}
