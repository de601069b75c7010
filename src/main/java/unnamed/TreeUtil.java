package unnamed;

import org.eclipse.swt.widgets.TreeItem;

/**
 * Helpers for SWT trees.
 */
public class TreeUtil {
	/**
	 * The item, among the given ones and their descendants, whose data is the given object; null
	 * when there is none.
	 */
	public static TreeItem findItem(final TreeItem[] items, final Object data) {
		for (final TreeItem item : items) {
			if (item.getData() == data) {
				return item;
			}
			final TreeItem found = findItem(item.getItems(), data);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
