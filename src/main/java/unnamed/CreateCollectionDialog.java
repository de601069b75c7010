/*
 * Builds a two-column form for a new collection in the given database. On OK it checks the three
 * JSON fields and copies every control's value into plain fields, which the getters return after
 * the dialog closes. OK stays disabled until the name has a non-blank character, and the size and
 * document-limit spinners are enabled only while Capped is checked. Until OK, the getters return
 * the defaults set on their fields.
 */
package unnamed;

import com.mongodb.BasicDBObject;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the name and options of a new collection: capped with its size and document limit,
 * validator with its level and action, storage engine and collation options (JSON), and whether
 * an _id index is made. The values are read on OK.
 */
public class CreateCollectionDialog extends Dialog {
	final String database;
	private Text nameText;
	private Button cappedButton;
	private Spinner sizeSpinner;
	private Spinner maxSpinner;
	private Text validatorText;
	private Combo levelCombo;
	private Combo actionCombo;
	private Text storageText;
	private Text collationText;
	private Button autoIndexButton;
	private String collectionName = "";
	private boolean capped;
	private long size;
	private long max;
	private String validator = "";
	private String validationLevel = "";
	private String validationAction = "";
	private String storageOptions = "";
	private String collationOptions = "";
	private boolean autoIndex = true;

	public CreateCollectionDialog(final Shell parent, final ServerConnection serverConnection, final String database) {
		super(parent);
		this.database = database;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Add Collection");
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(GridLayoutBuilder.swtDefaults().numColumns(2).create());
		new Label(area, SWT.NONE).setText("Database:");
		new Label(area, SWT.NONE).setText(this.database);
		this.nameText = text(area, "Collection name:", SWT.SINGLE);
		// The listener reaches the OK button, which exists by then: JFace builds the button bar
		// after the dialog area, and the listener only runs on a later edit.
		this.nameText.addModifyListener(e -> getButton(OK).setEnabled(!this.nameText.getText().trim().isEmpty()));
		this.cappedButton = new Button(area, SWT.CHECK);
		this.cappedButton.setText("Capped");
		this.cappedButton.setLayoutData(GridDataBuilder.swtDefaults().span(2, 1).create());
		this.sizeSpinner = spinner(area, "Size (bytes):");
		this.maxSpinner = spinner(area, "Max documents:");
		// Both spinners follow the check box; their values are still read on OK when it is
		// unchecked, so callers go by isCapped.
		this.cappedButton.addListener(SWT.Selection, e -> {
			this.sizeSpinner.setEnabled(this.cappedButton.getSelection());
			this.maxSpinner.setEnabled(this.cappedButton.getSelection());
		});
		this.validatorText = text(area, "Validator:", SWT.MULTI | SWT.V_SCROLL);
		// The first, empty entry means no level or action was chosen; getText then returns an
		// empty string.
		this.levelCombo = combo(area, "Validation level:", "", "off", "strict", "moderate");
		this.actionCombo = combo(area, "Validation action:", "", "error", "warn");
		this.storageText = text(area, "Storage engine options:", SWT.SINGLE);
		this.collationText = text(area, "Collation:", SWT.SINGLE);
		this.autoIndexButton = new Button(area, SWT.CHECK);
		this.autoIndexButton.setText("Create an index on _id");
		this.autoIndexButton.setSelection(true);
		this.autoIndexButton.setLayoutData(GridDataBuilder.swtDefaults().span(2, 1).create());
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Disabled at first because the name starts empty.
		getButton(OK).setEnabled(false);
	}

	private static Text text(final Composite parent, final String label, final int style) {
		new Label(parent, SWT.NONE).setText(label);
		final Text text = new Text(parent, SWT.BORDER | style);
		// Multi-line fields get a 60 pixel height hint and single-line ones keep the default
		// height; all are 300 pixels wide.
		text.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).hint(300, (style & SWT.MULTI) != 0 ? 60 : SWT.DEFAULT).create());
		return text;
	}

	private static Spinner spinner(final Composite parent, final String label) {
		new Label(parent, SWT.NONE).setText(label);
		final Spinner spinner = new Spinner(parent, SWT.BORDER);
		// Starts at 0 and ranges from 0 to Integer.MAX_VALUE in steps of 1, with page steps of
		// 1024 and no decimal digits; disabled until Capped is checked.
		spinner.setValues(0, 0, Integer.MAX_VALUE, 0, 1, 1024);
		spinner.setEnabled(false);
		return spinner;
	}

	private static Combo combo(final Composite parent, final String label, final String... items) {
		new Label(parent, SWT.NONE).setText(label);
		final Combo combo = new Combo(parent, SWT.READ_ONLY);
		combo.setItems(items);
		// Preselects the first item, which for both combos is the empty one.
		combo.select(0);
		return combo;
	}

	/**
	 * Keeps the values; JSON options that do not parse keep the dialog open.
	 */
	@Override
	protected void okPressed() {
		// Only checks that each non-blank text parses as a document; the parsed result is dropped
		// and the text is kept.
		for (final Text json : new Text[] {this.validatorText, this.storageText, this.collationText}) {
			try {
				if (!json.getText().trim().isEmpty()) {
					BasicDBObject.parse(json.getText());
				}
			} catch (RuntimeException e) {
				// The first text that fails shows its content, takes the focus and leaves all
				// stored values unchanged.
				Dialogs.openError(getShell(), "Add Collection", "Not a JSON document:\n\n" + json.getText());
				json.setFocus();
				return;
			}
		}
		// The name and JSON texts are stored trimmed, e.g. " logs " becomes "logs".
		this.collectionName = this.nameText.getText().trim();
		this.capped = this.cappedButton.getSelection();
		// Spinners hold ints, so size and max never exceed Integer.MAX_VALUE even though the
		// fields are long.
		this.size = this.sizeSpinner.getSelection();
		this.max = this.maxSpinner.getSelection();
		this.validator = this.validatorText.getText().trim();
		this.validationLevel = this.levelCombo.getText();
		this.validationAction = this.actionCombo.getText();
		this.storageOptions = this.storageText.getText().trim();
		this.collationOptions = this.collationText.getText().trim();
		this.autoIndex = this.autoIndexButton.getSelection();
		super.okPressed();
	}

	public String getCollectionName() {
		return this.collectionName;
	}

	public boolean isCapped() {
		return this.capped;
	}

	public long getSize() {
		return this.size;
	}

	public long getMax() {
		return this.max;
	}

	public String getValidator() {
		return this.validator;
	}

	public String getValidationLevel() {
		return this.validationLevel;
	}

	public String getStorageOptions() {
		return this.storageOptions;
	}

	public String getCollationOptions() {
		return this.collationOptions;
	}

	public String getValidationAction() {
		return this.validationAction;
	}

	public boolean isAutoIndex() {
		return this.autoIndex;
	}
}
