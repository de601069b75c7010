package unnamed;

/**
 * The query tab a {@link ResultPanel} builds queries for.
 */
public interface ResultPanelListener {
	/**
	 * The field of this name that is selected in the results, or null.
	 */
	Container findValue(String fieldName);

	void setQueryText(String text);

	/**
	 * Runs the query again with the text it now has.
	 */
	void onActivate();

	void showExplain();

	void toggleExplainPanel();
}
