package unnamed;

import org.eclipse.swt.graphics.Color;

/**
 * A schema analysis tab: the collection (its "schema") it shows, the connection's colour, and
 * whether its results are on top. As a NamespacedPanel the tab follows its connection and
 * collection in the main window.
 */
public interface ResultsTab extends NamespacedPanel {
	Color getColor();

	String getSchema();

	/**
	 * True while the query or progress page is on top.
	 */
	boolean isResultsHidden();

	@Override
	default String getCollectionName() {
		return getSchema();
	}

	@Override
	default boolean isTemporary() {
		return false;
	}
}
