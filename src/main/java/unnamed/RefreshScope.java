package unnamed;

/**
 * What Ctrl+R in the explorer tree refreshes for the current selection: everything, the selected
 * nodes, or their parents.
 */
public class RefreshScope {
	public final boolean all;
	public final boolean selection;
	public final boolean parent;

	public RefreshScope(final boolean all, final boolean selection, final boolean parent) {
		this.all = all;
		this.selection = selection;
		this.parent = parent;
	}
}
