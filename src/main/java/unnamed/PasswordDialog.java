package unnamed;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for a password that is not stored. Its characters are taken from the field on OK, not kept
 * as a String, and clearPassword overwrites them once they have been used.
 */
public class PasswordDialog extends InputDialog {
	private char[] password;

	public PasswordDialog(Shell parent, String title, String message, String initialValue, IInputValidator validator) {
		super(parent, title, message, initialValue, validator);
	}

	@Override
	protected int getInputTextStyle() {
		return SWT.SINGLE | SWT.BORDER | SWT.PASSWORD;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID)
			password = getText().getTextChars();
		super.buttonPressed(buttonId);
	}

	/**
	 * The password entered, or null when the dialog was cancelled.
	 */
	public char[] getPassword() {
		return password;
	}

	public void clearPassword() {
		if (password != null)
			Arrays.fill(password, '\0');
	}
}
