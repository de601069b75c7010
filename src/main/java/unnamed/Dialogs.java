package unnamed;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The program's message boxes.
 */
public class Dialogs {
	public static void openError(Shell parent, String title, String message) {
		MessageDialog.openError(parent, title, message);
	}

	public static void openInformation(Shell parent, String title, String message) {
		MessageDialog.openInformation(parent, title, message);
	}

	public static void openWarning(Shell parent, String title, String message) {
		MessageDialog.openWarning(parent, title, message);
	}

	public static boolean openQuestion(Shell parent, String title, String message) {
		return MessageDialog.openQuestion(parent, title, message);
	}

	/**
	 * A message box of the given MessageDialog kind with two buttons; the first is the default
	 * button when firstIsDefault is set, else the second. Returns the index of the button pressed
	 * (0 = first), or -1 when the box is closed otherwise.
	 */
	public static int confirm(Shell parent, String title, String message, int kind, String first, String second, boolean firstIsDefault) {
		return new MessageDialog(parent, title, null, message, kind, firstIsDefault ? 0 : 1, first, second).open();
	}
}
