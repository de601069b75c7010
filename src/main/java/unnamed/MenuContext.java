package unnamed;

/**
 * What the context menu of a document view is built for: the selection, and what may be done
 * with it.
 */
public class MenuContext {
	private final int selectionCount;
	private boolean fromQuery = false;
	private boolean editable;

	public MenuContext(int selectionCount, boolean editable) {
		this.selectionCount = selectionCount;
		this.editable = editable;
	}

	public boolean isSingle() {
		return selectionCount == 1;
	}

	public boolean isMultiple() {
		return selectionCount > 1;
	}

	/**
	 * The view shows the result of a query on a collection.
	 */
	public void setFromQuery(boolean fromQuery) {
		this.fromQuery = fromQuery;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean canExport() {
		return fromQuery;
	}

	/**
	 * Documents can be imported into what the view shows: a collection the user may change.
	 */
	public boolean canImport() {
		return fromQuery && editable;
	}
}
