package unnamed;

/**
 * A tab that follows successful edits of its nodes.
 */
public interface RefreshableTab {
	void itemUpdated(Container node);

	void onNodeRenamed(Container node);
}
