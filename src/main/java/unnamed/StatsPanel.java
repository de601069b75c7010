package unnamed;

import java.util.List;
import java.util.function.Consumer;

import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.MongoClient;

import org.eclipse.swt.widgets.Composite;

/**
 * A tab of statistics of a server, a database or a collection: the answers of the server's
 * commands, a document each, shown whole in the document views.
 */
public class StatsPanel extends DocumentBrowser {
	public StatsPanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection) {
		super(parent, owner.connectionService, DriverSettings.getInstance().getDisplayOptions(), true);
		this.connection = serverConnection;
		setExplainMode(true);
	}

	/**
	 * Reads the statistics anew in the background and shows them.
	 */
	@Override
	public void refresh() {
		if (isDisposed()) {
			return;
		}
		startProgress("Reading statistics", true, false);
		final DbQuery result = new NonEmptyDocument(null, null, null);
		result.setHint(this.connection.describe());
		result.setDatabase(this.database);
		result.setCollection(this.collectionName);
		final DB db = ((MongoClient) this.connection.getClient()).getDB(this.database);
		AsyncCommandRunner.runWithCallback(() -> readStats(db, result), (Consumer<String>) error -> asyncExecOnUiThread(() -> {
			finishOperation();
			if (error != null) {
				showError("Statistics", error);
			} else {
				showResult(result, false);
			}
		}));
	}

	@Override
	public void setExplainItems(final List items) {
		super.setExplainItems(items);
		// The fields of each answer are shown at once.
		this.resultView.getTreeView().getTreeViewer().expandToLevel(2);
	}

	/**
	 * Runs the panel's commands on its database and adds their answers to the result; runs in the
	 * background.
	 */
	protected void readStats(final DB db, final DbQuery result) {
	}

	/**
	 * Adds the answer of a command to the result under the given name. A failed command stops the
	 * reading when it is checked; else its answer, with the server's error, is shown like the others.
	 */
	protected static void addAnswer(final DbQuery result, final String name, final CommandResult answer, final boolean checked) {
		if (checked) {
			answer.throwOnError();
		}
		final Document document = DocumentConverter.toDocument(answer, "");
		document.setName("(" + (result.getResult().size() + 1) + ") {" + name + "}");
		result.addResult(document);
	}
}
