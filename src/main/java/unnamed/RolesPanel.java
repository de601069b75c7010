/*
 * Shows the roles of the panel's database as documents and changes them through the user provider.
 * Refresh reads the roles on a background runner into a local list, then shows them, or the error,
 * back on the UI thread. Adding a role opens three dialogs in turn (name, privileges as JSON,
 * inherited roles) and stops at the first one cancelled. Removing asks for confirmation first.
 * Both changes go through UsersPanel.change with the same provider, connection and database.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.google.common.base.Splitter;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

/**
 * The tab of the roles of a database, a document each with its privileges and inherited roles;
 * roles are added and removed here.
 */
public class RolesPanel extends DocumentBrowser {
	final UserProvider userProvider;

	public RolesPanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection, final UserProvider userProvider) {
		super(parent, owner.connectionService, DriverSettings.getInstance().getDisplayOptions(), true);
		this.connection = serverConnection;
		this.userProvider = userProvider;
		setExplainMode(true);
		final ToolBar bar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
		// Moving the toolbar above the first child puts it on top of the browser's own controls.
		bar.moveAbove(getChildren()[0]);
		UsersPanel.item(bar, "Add Role...", e -> addRole());
		UsersPanel.item(bar, "Remove Role", e -> removeRoles());
		UsersPanel.item(bar, "Refresh", e -> refresh());
	}

	@Override
	public void refresh() {
		// Once the tab is closed there are no widgets left to show progress or results in, so no
		// read is started.
		if (isDisposed()) {
			return;
		}
		startProgress("Reading roles", true, false);
		final List<DBObject> roles = new ArrayList<>();
		// The list is filled by the background task and read only in the callback that follows it;
		// the callback's error is null on success.
		AsyncCommandRunner.runWithCallback(() -> roles.addAll(this.userProvider.getRoles(this.connection, this.database)),
				(Consumer<String>) error -> asyncExecOnUiThread(() -> {
					finishOperation();
					if (error != null) {
						showError("Roles", error);
					} else {
						showResult(UsersPanel.toResult(roles, "role"), false);
					}
				}));
	}

	/**
	 * Asks for the new role's name, privileges (a JSON array) and inherited roles.
	 */
	void addRole() {
		final InputDialog name = new InputDialog(getShell(), "Add Role", "Name of the new role of " + this.database + ":", "",
				text -> text.trim().isEmpty() ? "Enter a name." : null);
		if (name.open() != Window.OK) {
			return;
		}
		final JsonEditorDialog privileges = new JsonEditorDialog(getShell(), null, 1);
		privileges.setTitle("Privileges of " + name.getValue().trim());
		// The editor starts with one sample privilege granting find on this database, with an
		// empty collection left for the user to fill in.
		privileges.setContent("[\n    { \"resource\": { \"db\": \"" + this.database + "\", \"collection\": \"\" }, \"actions\": [ \"find\" ] }\n]");
		if (privileges.open() != Window.OK) {
			return;
		}
		final InputDialog roles = new InputDialog(getShell(), "Add Role", "Inherited roles, separated by commas (role, or role@database):", "", null);
		if (roles.open() != Window.OK) {
			return;
		}
		final List parsed;
		try {
			// Wrapping the text as the value of a key lets the object parser read an array. Text
			// that does not parse, or is not an array, throws on the parse or on the cast and is
			// reported here.
			parsed = (List) BasicDBObject.parse("{ \"privileges\": " + privileges.getContent() + " }").get("privileges");
		} catch (RuntimeException e) {
			showError("Add Role", "The privileges are not a JSON array: " + e.getMessage());
			return;
		}
		// An input of "read, dbAdmin@admin , " becomes [read, dbAdmin@admin]: parts are trimmed
		// and empty ones dropped.
		createRole(name.getValue().trim(), parsed, Splitter.on(',').trimResults().omitEmptyStrings().splitToList(roles.getValue()));
	}

	void createRole(final String name, final List privileges, final List<String> roles) {
		UsersPanel.change(this, "Roles", () -> this.userProvider.createRole(this.connection, this.database, name, privileges, roles));
	}

	void removeRoles() {
		final List<String> names = UsersPanel.selectedNames(this.resultView, "role");
		// With nothing selected, or the question declined, no role is removed.
		if (names.isEmpty() || !Dialogs.openQuestion(getShell(), "Remove Role", "Remove the role(s) " + String.join(", ", names) + " of " + this.database + "?")) {
			return;
		}
		// All selected roles are dropped inside one change call, one dropRole per name.
		UsersPanel.change(this, "Roles", () -> names.forEach(name -> this.userProvider.dropRole(this.connection, this.database, name)));
	}
}
