package unnamed;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Extracts and returns the contents from a collection as an array of {@link Object}.
 */
class TableContentProvider implements IStructuredContentProvider {

	private final DataTableComposite parent;

	TableContentProvider(final DataTableComposite parent) {
		this.parent = parent;
	}

	@SuppressWarnings({ "rawtypes", "unchecked", "unused" })
	@Override
	public Object[] getElements(final Object input) {
		// The input must be a Collection, and rows follow its iteration order. Any other type
		// fails the cast.
		return ((Collection) input).toArray(new Object[0]);
	}

}
