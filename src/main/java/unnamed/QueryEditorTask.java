package unnamed;

/**
 * Opens the query editor of a panel, on the given query text when there is one.
 */
class QueryEditorTask implements Runnable {
	final QueryPanel panel;
	final String text;

	QueryEditorTask(QueryPanel panel, String text) {
		this.panel = panel;
		this.text = text;
	}

	@Override
	public void run() {
		if (text != null)
			panel.setQueryText(text);
		panel.editQueryJson();
	}
}
