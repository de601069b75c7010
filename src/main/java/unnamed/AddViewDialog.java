/*
 * Lists the collection names of one database in a list that allows one name, or several when
 * multiple is set. The names are read from the server connection while the dialog area is built.
 * OK, or a double-click or Enter in the list, copies the selected names into a list that
 * getSelectedNames returns once the dialog has closed; on cancel that list stays empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for one, or if allowed several, of the collections of a database; the names are read on OK.
 */
public class AddViewDialog extends Dialog {
	final ServerConnection serverConnection;
	final String database;
	final String title;
	final String message;
	final boolean multiple;
	/**
	 * The SWT list widget, written with its full name because java.util.List is imported too.
	 */
	private org.eclipse.swt.widgets.List names;
	private final List selectedNames = new ArrayList<>();

	public AddViewDialog(final Shell parent, final ServerConnection serverConnection, final String database, final String title, final String message,
			final boolean multiple) {
		super(parent);
		this.serverConnection = serverConnection;
		this.database = database;
		this.title = title;
		this.message = message;
		this.multiple = multiple;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText(this.title);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		new Label(area, SWT.NONE).setText(this.message);
		this.names = new org.eclipse.swt.widgets.List(area, SWT.BORDER | SWT.V_SCROLL | (this.multiple ? SWT.MULTI : SWT.SINGLE));
		this.names.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).hint(300, 200).create());
		for (final Object name : this.serverConnection.awaitCollectionNames(this.database, false, false)) {
			this.names.add((String) name);
		}
		// DefaultSelection, a double-click or Enter on a name, counts as pressing OK.
		this.names.addListener(SWT.DefaultSelection, e -> okPressed());
		return area;
	}

	@Override
	protected void okPressed() {
		// The selection is copied first because super.okPressed closes the dialog and disposes the
		// list widget, after which it can no longer be read.
		this.selectedNames.addAll(Arrays.asList(this.names.getSelection()));
		super.okPressed();
	}

	public List getSelectedNames() {
		return this.selectedNames;
	}
}
