package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The tab of charts of the server's status.
 */
public class ServerStatusChartsPanel extends Composite {
	final ServerConnection serverConnection;

	public ServerStatusChartsPanel(final Composite parent, final ServerConnection serverConnection) {
		super(parent, SWT.NONE);
		this.serverConnection = serverConnection;
	}
}
