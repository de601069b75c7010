package unnamed;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for the version of a server whose version could not be read, before a feature that
 * depends on it.
 */
public class ServerVersionDialog extends Dialog {
	final String featureName;
	private String version = "";

	public ServerVersionDialog(final Shell parent, final String featureName) {
		super(parent);
		this.featureName = featureName;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText(this.featureName);
	}

	public String getVersion() {
		return this.version;
	}
}
