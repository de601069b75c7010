package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Joins the abstract names of ConnectionManagerBase to the names ConnectionManager implements, and
 * keeps the connection attempt in progress so that it can be cancelled.
 */
public abstract class AbstractConnectionManager extends ConnectionManagerBase {
	
	private Future<?> pendingConnection;
	
	public abstract ViewHost getViewHost();
	
	public abstract ConnectionStore getSettingsStore();
	
	protected abstract void createView(Shell parent);
	
	protected abstract void destroyView();
	
	public abstract Object connectById(UUID id, Shell shell);
	
	public abstract void disconnectObject(Object connection);
	
	/**
	 * Without an enterprise licence, the enterprise-only connections are left out.
	 */
	protected abstract List filterVisible(List info);
	
	abstract void editConnection(UUID connId);
	
	abstract void copyConnection(UUID connId);
	
	/**
	 * Opens the dialog for a new connection.
	 */
	abstract void createProgressDialogPlaceholder();
	
	abstract Future submitReplicaSetDiscovery(ConnectionInfo connectionInfo, ProgressTracker progress);
	
	abstract ConnectionInfo findConnectionByName(String name);
	
	abstract List findConnectionsByName(String name);
	
	abstract String formatConnectionUri(ConnectionInfo conn, boolean singleString, boolean artificial, String database);
	
	abstract String formatConnectionUris(Collection conns, boolean includeCredentials, boolean singleNodeUri);
	
	@Override
	protected ViewHost getWindow() {
		return this.getViewHost();
	}
	
	@Override
	protected ConnectionStore getConnectionStore() {
		return this.getSettingsStore();
	}
	
	@Override
	protected void setupWindow(final Shell shell) {
		this.createView(shell);
	}
	
	@Override
	protected void disposeWindow() {
		this.destroyView();
	}
	
	@Override
	public Object openConnectionById(final UUID id, final Shell shell) {
		return this.connectById(id, shell);
	}
	
	@Override
	public void releaseResources(final Object resource) {
		this.disconnectObject(resource);
	}
	
	@Override
	protected List<ConnectionProfile> filterConnections(final List<ConnectionProfile> profiles) {
		return this.filterVisible(profiles);
	}
	
	/**
	 * The visible connections, as ConnectionInfo.
	 */
	@Override
	public List getConnections() {
		return super.getConnections();
	}
	
	ConnectionProfile getConnectionById(final UUID id) {
		return this.findConnection(id);
	}
	
	/**
	 * The connection manager window: the connection opened there, or null.
	 */
	public Object openConnectionDialog(final Shell shell) {
		return this.showModal(shell);
	}
	
	@Override
	void refreshWindow() {
		this.refreshAll();
	}
	
	@Override
	void removeConnection(final UUID id) {
		this.removeEntry(id);
	}
	
	/**
	 * The window's Connect: the connection opened is handed to the window, which then closes.
	 */
	@Override
	void ensureConnected(final UUID id) {
		final ConnectionProfile profile = this.findConnection(id);
		if (profile != null) {
			this.getWindow().setResult(this.connectAndWait(profile, ConnectMode.CONNECT, this.getWindow().getShell()));
		}
	}
	
	/**
	 * Connects with a progress dialog that can cancel the attempt. Null when the connection is
	 * refused, a password prompt or the attempt is cancelled, or the attempt fails; only a failure
	 * is reported.
	 */
	Object connectAndWait(final ConnectionProfile profile, final ConnectMode mode, final Shell shell) {
		final ProgressTrackerDialog progress = new ProgressTrackerDialog(shell);
		progress.setConnection((ConnectionInfo)profile);
		progress.setCancelHandler(this::cancelPendingConnection);
		final Future<?> future = this.connect(profile, mode, progress);
		if (future == null || progress.open() != Window.OK) {
			return null;
		}
		Object connection = null;
		String cause = "";
		try {
			connection = future.get();
		}
		catch (CancellationException e) {}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		catch (ExecutionException e) {
			cause = ": " + (e.getCause() != null ? e.getCause() : e);
		}
		if (connection == null) {
			Dialogs.openError(shell, "Connection Error", "Failed to connect to " + profile + cause);
		}
		return connection;
	}
	
	/**
	 * Runs a connection attempt on the pool; it stays the pending one until the next. A progress
	 * dialog is handed the attempt, so that it closes when the attempt ends.
	 */
	Future submit(final ProgressTracker progress, final Callable<?> task) {
		final Future<?> future = this.threadPool.submit(task);
		this.pendingConnection = future;
		if (progress instanceof ProgressTrackerDialog) {
			((ProgressTrackerDialog)progress).track(future);
		}
		return future;
	}
	
	boolean hasPendingConnection() {
		final Future<?> pending = this.pendingConnection;
		return pending != null && !pending.isDone();
	}
	
	void cancelPendingConnection() {
		final Future<?> pending = this.pendingConnection;
		if (pending != null) {
			pending.cancel(true);
		}
	}
}
