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
}
