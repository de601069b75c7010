/*
 * Checks a typed document count for a JFace input dialog, returning null to accept it or a message
 * to show otherwise.
 */
package unnamed;

import org.eclipse.jface.dialogs.IInputValidator;

class PageCountInputValidator implements IInputValidator {
	final AppWindow owner;

	PageCountInputValidator(final AppWindow owner) {
		this.owner = owner;
	}

	@Override
	public String isValid(final String newText) {
		try {
			if (Integer.parseInt(newText) <= 0)
				return "At least 1 document needs to be loaded";
		} catch (final NumberFormatException e) {
			return "Invalid input";
		}
		return null;
	}
}
