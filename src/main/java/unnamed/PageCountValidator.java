/*
 * Accepts only text that Integer.parseInt reads as 1 or more; "0" gets the at-least-one message,
 * while "x" or " 5" get Invalid input.
 */
package unnamed;

import org.eclipse.jface.dialogs.IInputValidator;

class PageCountValidator implements IInputValidator {
	final AppWindow owner;

	PageCountValidator(final AppWindow owner) {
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
