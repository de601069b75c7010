/*
 * Shows the source and target, radio choices for where the documents go, the clash handling, index
 * copying and, with multiple collections, an apply-to-all box, and keeps the answers in fields
 * when OK is pressed. The constructor derives the starting action from the mode. The radios are
 * built selected from that action and enabled from the mode, and update enables the name field and
 * handling list according to the chosen radio. setSources and setAction must be called before the
 * dialog opens to take effect; the getters return the starting values until OK.
 */
package unnamed;

import static unnamed.ImportDialog.check;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks how a collection is copied onto a target that has one of the same name: append, into a
 * new collection, or replacing the target; and how clashing documents are handled. The mode limits
 * the choices: a system collection can only replace its target, a collection onto itself can't
 * replace it, and one within its own database only goes into a new collection. With multiple, the
 * answer can be kept for the remaining collections.
 */
public class CopyDialog extends Dialog {
	/**
	 * Order of the handling list's entries; the list's selection index is read back through this
	 * array, so the two must stay in the same order.
	 */
	private static final DuplicateHandling[] HANDLINGS = {DuplicateHandling.INSERT_WITH_NEW_ID_ON_CLASH, DuplicateHandling.SKIP,
			DuplicateHandling.OVERWRITE_EXISTING, DuplicateHandling.ALWAYS_INSERT_WITH_NEW_ID, DuplicateHandling.ABORT};
	private final String suggestedName;
	private final boolean multiple;
	private final CopyMode mode;
	private DataModel action = DataModel.APPEND;
	private DuplicateHandling handling = DuplicateHandling.INSERT_WITH_NEW_ID_ON_CLASH;
	private boolean copyIndexes = true;
	private String newName;
	private boolean applyToAll;
	private String source = "";
	private String target = "";
	private Button appendButton;
	private Button newButton;
	private Text nameText;
	private Combo handlingCombo;
	private Button indexesButton;
	private Button allButton;

	public CopyDialog(final Shell parent, final String suggestedName, final boolean multiple, final CopyMode mode) {
		super(parent);
		this.suggestedName = suggestedName;
		this.multiple = multiple;
		this.mode = mode;
		this.newName = suggestedName;
		// Starting choice per mode: REPLACE_ONLY selects replace, CREATE_DIFFERENT and NO_REPLACE
		// select a new collection, and DEFAULT keeps append.
		if (mode == CopyMode.REPLACE_ONLY) {
			this.action = DataModel.REPLACE_TARGET;
		} else if (mode == CopyMode.CREATE_DIFFERENT || mode == CopyMode.NO_REPLACE) {
			this.action = DataModel.CREATE_NEW_TARGET;
		}
	}

	public void setSources(final ServerConnection sourceConnection, final String sourceDatabase, final String sourceCollection,
			final ServerConnection targetConnection, final String targetDatabase, final String targetCollection) {
		// Builds labels such as "db.coll @ name" from the connection's display name; without this
		// call both labels stay empty.
		this.source = sourceDatabase + "." + sourceCollection + " @ " + sourceConnection.getConnectionInfo().getName();
		this.target = targetDatabase + "." + targetCollection + " @ " + targetConnection.getConnectionInfo().getName();
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Copy Collection");
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(GridLayoutBuilder.swtDefaults().numColumns(2).create());
		new Label(area, SWT.NONE).setText("Copy:");
		new Label(area, SWT.NONE).setText(this.source);
		new Label(area, SWT.NONE).setText("Onto:");
		new Label(area, SWT.NONE).setText(this.target);
		final Label question = new Label(area, SWT.NONE);
		question.setText("The target collection exists. Copy the documents");
		question.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).create());
		this.appendButton = radio(area, "into the existing collection", DataModel.APPEND, this.mode != CopyMode.REPLACE_ONLY && this.mode != CopyMode.CREATE_DIFFERENT);
		this.newButton = radio(area, "into a new collection named", DataModel.CREATE_NEW_TARGET, this.mode != CopyMode.REPLACE_ONLY);
		this.newButton.setLayoutData(GridDataBuilder.swtDefaults().create());
		this.nameText = new Text(area, SWT.BORDER);
		this.nameText.setText(this.suggestedName);
		this.nameText.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).hint(240, SWT.DEFAULT).create());
		// The replace radio is not kept in a field: okPressed treats it as the case where neither
		// append nor new is selected.
		radio(area, "replacing the existing collection", DataModel.REPLACE_TARGET, this.mode != CopyMode.NO_REPLACE
				&& this.mode != CopyMode.CREATE_DIFFERENT);
		new Label(area, SWT.NONE).setText("When the _id exists:");
		this.handlingCombo = new Combo(area, SWT.READ_ONLY);
		for (final DuplicateHandling choice : HANDLINGS) {
			this.handlingCombo.add(ImportDialog.describe(choice));
		}
		this.handlingCombo.select(0);
		this.indexesButton = check(area, "Copy the indexes", true);
		if (this.multiple) {
			this.allButton = check(area, "Do the same for the other collections", false);
		}
		update();
		return area;
	}

	private Button radio(final Composite parent, final String text, final DataModel choice, final boolean enabled) {
		final Button button = new Button(parent, SWT.RADIO);
		button.setText(text);
		// A radio starts selected only when it matches the action, so exactly one starts selected;
		// e.g. with NO_REPLACE the new-collection radio starts selected while append stays
		// enabled.
		button.setSelection(this.action == choice);
		button.setEnabled(enabled);
		button.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).create());
		button.addListener(SWT.Selection, e -> update());
		return button;
	}

	private void update() {
		this.nameText.setEnabled(this.newButton.getSelection());
		// Handling applies only when appending, so the list is enabled only then; it is still read
		// on OK whatever was chosen.
		this.handlingCombo.setEnabled(this.appendButton.getSelection());
	}

	@Override
	protected void okPressed() {
		// A blank name keeps the dialog open with an error, and nothing is stored.
		if (this.newButton.getSelection() && this.nameText.getText().trim().isEmpty()) {
			Dialogs.openError(getShell(), "Copy Collection", "Name the new collection.");
			return;
		}
		this.action = this.appendButton.getSelection() ? DataModel.APPEND : this.newButton.getSelection() ? DataModel.CREATE_NEW_TARGET : DataModel.REPLACE_TARGET;
		this.newName = this.nameText.getText().trim();
		// Reads HANDLINGS at the list's index, e.g. index 1 gives SKIP.
		this.handling = HANDLINGS[this.handlingCombo.getSelectionIndex()];
		this.copyIndexes = this.indexesButton.getSelection();
		// Without multiple the box was never made, so applyToAll stays false.
		this.applyToAll = this.allButton != null && this.allButton.getSelection();
		super.okPressed();
	}

	/**
	 * Changes which radio starts selected only if called before the dialog area is created; after
	 * OK the radios overwrite it.
	 */
	public void setAction(final DataModel action) {
		this.action = action;
	}

	public DataModel getAction() {
		return this.action;
	}

	public DuplicateHandling getHandling() {
		return this.handling;
	}

	public boolean shouldCopyIndexes() {
		return this.copyIndexes;
	}

	public String getNewName() {
		return this.newName;
	}

	public boolean shouldApplyToAll() {
		return this.applyToAll;
	}
}
