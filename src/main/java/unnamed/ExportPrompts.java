package unnamed;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The questions an export of a query result asks in a window.
 */
public class ExportPrompts {
	private final Shell shell;

	private ExportPrompts(Shell shell) {
		this.shell = shell;
	}

	public static ExportPrompts forShell(Shell shell) {
		return new ExportPrompts(shell);
	}

	public Shell getShell() {
		return shell;
	}

	/**
	 * The selected documents or the whole result; null when the user cancels. Without a selection
	 * the whole result is exported.
	 */
	public ExportScope chooseScope(boolean hasSelection) {
		if (!hasSelection)
			return ExportScope.CURRENT_QUERY_RESULT;
		MessageDialog dialog = new MessageDialog(shell, "Export Documents", null, "Export the selected documents or the whole query result?",
				MessageDialog.QUESTION, 0, "Selected Documents", "Whole Query Result", "Cancel");
		switch (dialog.open()) {
			case 0:
				return ExportScope.SELECTED_DOCUMENTS;
			case 1:
				return ExportScope.CURRENT_QUERY_RESULT;
			default:
				return null;
		}
	}

	public static boolean confirm(Shell shell, String message) {
		return Dialogs.openQuestion(shell, "Export Documents", message);
	}

	public static void reportError(Shell shell, String message) {
		Dialogs.openError(shell, "Export Documents", message);
	}
}
