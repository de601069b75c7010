package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for the version of a server whose version could not be read, before a feature that
 * depends on it. The version must have the form major.minor.patch.
 */
public class ServerVersionDialog extends InputDialog {
	public ServerVersionDialog(final Shell parent, final String featureName) {
		super(parent, featureName, "The version of the server could not be read.\n\nEnter the server's version (e.g. 4.2.0) to use " + featureName + ":", "",
				text -> ServerVersions.isVersionFormat(text.trim()) ? null : "Enter a version as major.minor.patch.");
	}

	public String getVersion() {
		return getValue() == null ? "" : getValue().trim();
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		super.createButtonsForButtonBar(parent);
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}
}
