package unnamed;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows and edits the validator of a collection.
 */
public class ValidatorDialog extends Dialog {
	final ServerConnection serverConnection;
	final String database;
	private String title = "Validator";
	private ValidationInfo validation;

	public ValidatorDialog(final Shell parent, final ServerConnection serverConnection, final String database) {
		super(parent);
		this.serverConnection = serverConnection;
		this.database = database;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText(this.title);
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public void setValidation(final ValidationInfo validation) {
		this.validation = validation;
	}

	public String getValidatorText() {
		return this.validation == null ? "" : this.validation.validator;
	}
}
