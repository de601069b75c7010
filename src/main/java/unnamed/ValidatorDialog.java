package unnamed;

import org.eclipse.swt.widgets.Shell;

/**
 * Shows and edits the validator of a collection as JSON; an empty text leaves the collection
 * without one.
 */
public class ValidatorDialog extends JsonEditorDialog {
	final String database;

	public ValidatorDialog(final Shell parent, final ServerConnection serverConnection, final String database) {
		super(parent, null, 1);
		this.database = database;
		setOkButtonText("Save Validator");
	}

	/**
	 * The collection's name, shown in the title.
	 */
	@Override
	public void setTitle(final String title) {
		super.setTitle("Validator: " + this.database + "." + title);
	}

	public void setValidation(final ValidationInfo validation) {
		setContent(validation.validator);
	}

	public String getValidatorText() {
		return getContent().trim().isEmpty() ? "{}" : getContent();
	}
}
