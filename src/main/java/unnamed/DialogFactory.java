package unnamed;

import org.eclipse.swt.widgets.Shell;

/**
 * Makes the dialog in which the browse button of a value editor edits a value of a type.
 */
public class DialogFactory {

	/**
	 * A dialog for strings; null for the other types, which have none.
	 */
	public ValueDialog createDialog(final BsonType type, final Shell shell) {
		if (type == BsonType.STRING) {
			return new ValueDialog(shell, "Edit String");
		}
		return null;
	}
}
