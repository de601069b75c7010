package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The area at the top right of the main tab strip. It holds the connection service it is given;
 * the program puts nothing in it, so it stays empty.
 */
public class SideTabs extends Composite {
	private ConnectionView2 connectionService;

	private SideTabs(final Composite parent) {
		super(parent, SWT.NONE);
	}

	public static SideTabs create(final Composite parent) {
		return new SideTabs(parent);
	}

	public void setConnectionService(final ConnectionView2 connectionService) {
		this.connectionService = connectionService;
	}

	public void refresh() {
		layout(true, true);
	}
}
