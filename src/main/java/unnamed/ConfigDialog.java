/*
 * JFace dialog that edits a DriverSettings object. createDialogArea fills a two-column grid with a
 * page-size spinner and four full-width check boxes, each loaded from the settings. okPressed
 * writes the widget values back into the settings and saves them. The dialog closes only when the
 * save reports success.
 */
package unnamed;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

/**
 * The preferences window: edits the program's settings and saves them on OK.
 */
public class ConfigDialog extends Dialog {
	/**
	 * Changed in place by okPressed, so the caller's object holds the new values even when saving
	 * fails.
	 */
	private final DriverSettings settings;
	private Spinner pageSize;
	private Button openInNewTab;
	private Button showDatabaseInTitle;
	private Button autoConnect;
	private Button schemaEnabled;

	public ConfigDialog(final Shell parent, final DriverSettings settings) {
		super(parent);
		this.settings = settings;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Preferences");
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(GridLayoutBuilder.swtDefaults().numColumns(2).create());
		new Label(area, SWT.NONE).setText("Documents per page:");
		pageSize = new Spinner(area, SWT.BORDER);
		// setValues(selection, minimum, maximum, digits, increment, pageIncrement): whole numbers
		// from 1 to 100000, stepping by 1 or by 50 with Page Up/Down.
		pageSize.setValues(settings.getPageSize(), 1, 100000, 0, 1, 50);
		openInNewTab = checkBox(area, "Always open collections in a new tab", settings.isOpenInNewTab());
		showDatabaseInTitle = checkBox(area, "Show the database name in tab titles", settings.isShowDatabaseInTitle());
		autoConnect = checkBox(area, "Open the connection dialog at start", settings.isAutoConnect());
		schemaEnabled = checkBox(area, "Show the Schema tool (after a restart)", settings.isSchemaEnabled());
		return area;
	}

	private static Button checkBox(final Composite parent, final String text, final boolean selected) {
		final Button button = new Button(parent, SWT.CHECK);
		button.setText(text);
		button.setSelection(selected);
		// Spanning both columns gives each check box its own row, so the label and spinner above
		// stay a pair.
		button.setLayoutData(GridDataBuilder.swtDefaults().span(2, 1).create());
		return button;
	}

	@Override
	protected void okPressed() {
		// The widgets are read here, before super.okPressed closes the dialog and disposes them.
		settings.setPageSize(pageSize.getSelection());
		settings.setOpenInNewTab(openInNewTab.getSelection());
		settings.setShowDatabaseInTitle(showDatabaseInTitle.getSelection());
		settings.setAutoConnect(autoConnect.getSelection());
		settings.setSchemaEnabled(schemaEnabled.getSelection());
		// If save returns false the dialog stays open, but the settings already hold the values
		// set above.
		if (settings.save(getShell())) {
			super.okPressed();
		}
	}
}
