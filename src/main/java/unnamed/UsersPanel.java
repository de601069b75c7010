/*
 * Panel that lists a database's users as documents and adds or removes them through a
 * UserProvider. Each read or change runs in the background through AsyncCommandRunner, then
 * returns to the UI thread to show the result or an error. Changes go through change, which always
 * ends in refresh. load must set the connection before refresh does anything.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import com.google.common.base.Splitter;
import com.mongodb.DBObject;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The tab of the users of a database, a document each in the document views, with their roles;
 * users are added and removed here.
 */
public class UsersPanel extends DocumentBrowser {
	final UserProvider userProvider;

	public UsersPanel(final Composite parent, final AppWindow owner, final UserProvider userProvider) {
		super(parent, owner.connectionService, DriverSettings.getInstance().getDisplayOptions(), true);
		this.userProvider = userProvider;
		setExplainMode(true);
		final ToolBar bar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
		// Places the toolbar before the first child the superclass constructor made, so it sits at
		// the top of the panel; this needs at least one child to exist.
		bar.moveAbove(getChildren()[0]);
		item(bar, "Add User...", e -> addUser());
		item(bar, "Remove User", e -> removeUsers());
		item(bar, "Refresh", e -> refresh());
	}

	static void item(final ToolBar bar, final String text, final Listener listener) {
		final ToolItem item = new ToolItem(bar, SWT.PUSH);
		item.setText(text);
		item.addListener(SWT.Selection, listener);
	}

	public void load(final ServerConnection serverConnection, final String database) {
		this.connection = serverConnection;
		setDatabase(database);
	}

	@Override
	public void refresh() {
		// A disposed panel, or one that load has not yet given a connection, does nothing.
		if (isDisposed() || this.connection == null) {
			return;
		}
		startProgress("Reading users", true, false);
		// Filled on the background thread and read only in the callback once the work has reported
		// back.
		final List<DBObject> users = new ArrayList<>();
		AsyncCommandRunner.runWithCallback(() -> users.addAll(this.userProvider.getUsers(this.connection, this.database)),
				(Consumer<String>) error -> asyncExecOnUiThread(() -> {
					// Ends the progress started above on both success and failure.
					finishOperation();
					if (error != null) {
						showError("Users", error);
					} else {
						showResult(toResult(users, "user"), false);
					}
				}));
	}

	/**
	 * The documents as a result to show, each named by its field of the given name.
	 */
	static DbQuery toResult(final List<DBObject> objects, final String nameField) {
		final DbQuery result = new NonEmptyDocument(null, null, null);
		for (final DBObject object : objects) {
			final Document document = DocumentConverter.toDocument(object, "");
			// Numbers start at one: with two documents already added, a user named bob becomes
			// "(3) {bob}".
			document.setName("(" + (result.getResult().size() + 1) + ") {" + object.get(nameField) + "}");
			result.addResult(document);
		}
		return result;
	}

	/**
	 * The values of the given field of the documents selected in the view.
	 */
	static List<String> selectedNames(final ResultView view, final String nameField) {
		final List<String> names = new ArrayList<>();
		for (final Document document : view.getSelectedDocuments()) {
			final Container name = document.getChild(nameField);
			if (name != null) {
				// A field that is present but holds null adds the text "null".
				names.add(String.valueOf(name.getValue()));
			}
		}
		return names;
	}

	/**
	 * Runs a change in the background, then shows the panel's documents anew; a failure is shown
	 * under the title.
	 */
	static void change(final DocumentBrowser panel, final String title, final Runnable work) {
		AsyncCommandRunner.runWithCallback(work, (Consumer<String>) error -> panel.asyncExecOnUiThread(() -> {
			if (error != null) {
				panel.showError(title, error);
			}
			// Refreshes even after an error, so the view shows what the server now holds.
			panel.refresh();
		}));
	}

	/**
	 * Asks for the new user's name, password and roles.
	 */
	void addUser() {
		final InputDialog name = new InputDialog(getShell(), "Add User", "Name of the new user of " + this.database + ":", "",
				text -> text.trim().isEmpty() ? "Enter a name." : null);
		if (name.open() != Window.OK) {
			return;
		}
		final PasswordDialog password = new PasswordDialog(getShell(), "Add User", "Password of " + name.getValue().trim() + ":", "", null);
		if (password.open() != Window.OK) {
			return;
		}
		final InputDialog roles = new InputDialog(getShell(), "Add User", "Roles, separated by commas (role, or role@database):", "readWrite", null);
		if (roles.open() != Window.OK) {
			// Cancelling at the roles step wipes the password entered in the step before.
			password.clearPassword();
			return;
		}
		// Roles are split on commas, trimmed, and empty entries dropped: " read, sales@crm ,"
		// gives [read, sales@crm].
		createUser(name.getValue().trim(), password.getPassword(), Splitter.on(',').trimResults().omitEmptyStrings().splitToList(roles.getValue()));
	}

	void createUser(final String name, final char[] password, final List<String> roles) {
		change(this, "Users", () -> {
			try {
				this.userProvider.createUser(this.connection, this.database, name, password, roles);
			} finally {
				// The password is zeroed after the call, whether it succeeded or threw.
				Arrays.fill(password, '\0');
			}
		});
	}

	void removeUsers() {
		final List<String> names = selectedNames(this.resultView, "user");
		// Stops without a selected user or without the user's confirmation.
		if (names.isEmpty() || !Dialogs.openQuestion(getShell(), "Remove User", "Remove the user(s) " + String.join(", ", names) + " of " + this.database + "?")) {
			return;
		}
		// All drops run in one background task; a drop that throws ends the loop, so later names
		// stay.
		change(this, "Users", () -> names.forEach(name -> this.userProvider.dropUser(this.connection, this.database, name)));
	}
}
