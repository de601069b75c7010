package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * The SQL tab of a database. Run translates the SQL statement at the cursor into a find query and
 * shows the documents it finds.
 */
public class SqlPanel extends ScriptPanel {

	private SqlPanel(final Composite parent, final int style, final ServerConnection serverConnection, final String database, final String collectionName,
			final AppWindow owner) {
		super(parent, style, serverConnection, database, collectionName, owner);
	}

	public static SqlPanel create(final Composite parent, final int style, final ServerConnection serverConnection, final String database, final String collectionName,
			final AppWindow owner) {
		return new SqlPanel(parent, style, serverConnection, database, collectionName, owner);
	}

	@Override
	protected void run() {
		clearResults();
		try {
			final QueryObject query = StatementParser.findStatementAtCursor(this.editor.getText(), this.editor.getCaretOffset()).toJsonCommand();
			showCursor(query.getCollection(), find(query.getCollection(), query.getCalls()), null);
		} catch (final Exception e) {
			showText("Error", String.valueOf(e.getMessage()));
		}
	}
}
