/*
 * Lists a database's stored functions, the documents of its system.js collection sorted by _id,
 * and lets the user add, edit and remove them from a toolbar. refresh reads the collection in the
 * background. Back on the UI thread, it replaces the functions list and shows the documents.
 * editFunction takes its starting code from that list, so it reflects the last successful read.
 * Saves and removals go through UsersPanel.change.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import org.bson.types.Code;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

/**
 * The tab of the stored functions of a database: the documents of its system.js collection, a
 * function each (its name is the _id, its code the value). Functions are added, edited and
 * removed here.
 */
public class StoredFunctionsPanel extends DocumentBrowser {
	/** The functions as last read. */
	private final List<DBObject> functions = new ArrayList<>();

	/**
	 * The database and collection are set before the first refresh, because collection() and the
	 * shown result depend on them.
	 */
	public StoredFunctionsPanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection, final String database) {
		super(parent, owner.connectionService, DriverSettings.getInstance().getDisplayOptions(), true);
		this.connection = serverConnection;
		setDatabase(database);
		setCollectionName("system.js");
		setExplainMode(true);
		final ToolBar bar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
		// Moves the toolbar ahead of the existing first child, so it comes first in the panel's
		// layout.
		bar.moveAbove(getChildren()[0]);
		UsersPanel.item(bar, "Add Function...", e -> editFunction(null));
		UsersPanel.item(bar, "Edit Function...", e -> {
			// Only the first selected document is edited, since the return leaves the loop after
			// it. With no selection, nothing happens.
			for (final Document document : this.resultView.getSelectedDocuments()) {
				editFunction(String.valueOf(document.getId()));
				return;
			}
		});
		UsersPanel.item(bar, "Remove Function", e -> removeFunctions());
		UsersPanel.item(bar, "Refresh", e -> refresh());
		refresh();
	}

	private DBCollection collection() {
		return ((MongoClient) this.connection.getClient()).getDB(this.database).getCollection("system.js");
	}

	@Override
	public void refresh() {
		if (isDisposed()) {
			return;
		}
		startProgress("Reading stored functions", true, false);
		final List<DBObject> read = new ArrayList<>();
		// Reads into a local list rather than the field, so a failed read leaves the previously
		// read functions in place.
		AsyncCommandRunner.runWithCallback(() -> read.addAll(collection().find().sort(new BasicDBObject("_id", 1)).toArray()),
				(Consumer<String>) error -> asyncExecOnUiThread(() -> {
					finishOperation();
					if (error != null) {
						showError("Stored Functions", error);
						return;
					}
					// The list is replaced on the UI thread, where editFunction reads it.
					this.functions.clear();
					this.functions.addAll(read);
					showResult(UsersPanel.toResult(read, "_id"), false);
				}));
	}

	/**
	 * Edits the code of the named function, or of a new one (null) whose name is asked first.
	 */
	void editFunction(final String name) {
		String functionName = name;
		if (functionName == null) {
			final InputDialog dialog = new InputDialog(getShell(), "Add Function", "Name of the new function:", "",
					text -> text.trim().isEmpty() ? "Enter a name." : null);
			if (dialog.open() != Window.OK) {
				return;
			}
			functionName = dialog.getValue().trim();
		}
		// This is the template for a function that was not read. If a newly typed name matches a
		// read function, that function's code is loaded instead, and saving overwrites it.
		String code = "function () {\n    \n}";
		for (final DBObject function : this.functions) {
			if (functionName.equals(String.valueOf(function.get("_id")))) {
				final Object value = function.get("value");
				// A value stored as BSON Code yields its source text; any other value yields its
				// string form.
				code = value instanceof Code ? ((Code) value).getCode() : String.valueOf(value);
			}
		}
		final JsonEditorDialog editor = new JsonEditorDialog(getShell(), null, 1);
		editor.setTitle("Stored Function " + functionName);
		editor.setOkButtonText("Save");
		editor.setContent(code);
		if (editor.open() == Window.OK) {
			saveFunction(functionName, editor.getContent());
		}
	}

	void saveFunction(final String name, final String code) {
		// save with an _id replaces or inserts by that _id, so the same call both adds and
		// overwrites a function.
		UsersPanel.change(this, "Stored Functions", () -> collection().save(new BasicDBObject("_id", name).append("value", new Code(code))));
	}

	void removeFunctions() {
		final List<Object> ids = new ArrayList<>();
		for (final Document document : this.resultView.getSelectedDocuments()) {
			ids.add(document.getId());
		}
		// Nothing is removed when nothing is selected or the user declines. The question lists the
		// selected documents' ids.
		if (ids.isEmpty() || !Dialogs.openQuestion(getShell(), "Remove Function", "Remove the stored function(s) " + ids + " of " + this.database + "?")) {
			return;
		}
		// One remove is issued per selected id, all inside a single change call.
		UsersPanel.change(this, "Stored Functions", () -> ids.forEach(id -> collection().remove(new BasicDBObject("_id", id))));
	}
}
