package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The tab of the files of a GridFS bucket. Its collection name is the bucket's name.
 */
public class BucketBrowserPanel extends Composite implements NamespacedPanel {
	final AppWindow owner;
	final ConnectionView2 connectionService;
	final ServerConnection serverConnection;
	private String database;
	private String bucketName;

	public BucketBrowserPanel(final Composite parent, final AppWindow owner, final ConnectionView2 connectionService, final ServerConnection serverConnection) {
		super(parent, SWT.NONE);
		this.owner = owner;
		this.connectionService = connectionService;
		this.serverConnection = serverConnection;
	}

	public void setDatabase(final String database) {
		this.database = database;
	}

	public void setBucketName(final String bucketName) {
		this.bucketName = bucketName;
	}

	public void open() {
	}

	@Override
	public ServerConnection getServerConnection() {
		return this.serverConnection;
	}

	@Override
	public String getDatabase() {
		return this.database;
	}

	@Override
	public String getCollectionName() {
		return this.bucketName;
	}

	@Override
	public boolean isTemporary() {
		return false;
	}
}
