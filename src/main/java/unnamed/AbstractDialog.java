package unnamed;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A JFace dialog with a title set before it opens, whose fields are filled once its controls
 * exist (populateFields).
 */
public abstract class AbstractDialog extends Dialog {
	private String dialogTitle;

	protected AbstractDialog(final Shell shell) {
		super(shell);
	}

	public void setDialogTitle(final String title) {
		this.dialogTitle = title;
		if (getShell() != null) {
			getShell().setText(title);
		}
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		if (this.dialogTitle != null) {
			shell.setText(this.dialogTitle);
		}
	}

	@Override
	protected Control createContents(final Composite parent) {
		Control contents = super.createContents(parent);
		populateFields();
		return contents;
	}

	/**
	 * Fills the dialog's fields from what it edits.
	 */
	protected void populateFields() {
	}
}
