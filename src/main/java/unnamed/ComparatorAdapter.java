package unnamed;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Simple adapter class, forwards to the comparator of a {@link DataTableComposite}.
 */
class ComparatorAdapter extends ViewerComparator {
	private final DataTableComposite parent;

	ComparatorAdapter(final DataTableComposite parent) {
		this.parent = parent;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int compare(final Viewer viewer, final Object e1, final Object e2) {
		// Reads the parent's comparator on each call. Elements the raw comparator cannot handle
		// throw ClassCastException.
		return parent.comparator.compare(e1, e2);
	}

}
