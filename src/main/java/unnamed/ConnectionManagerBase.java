/*
 * Keeps a list of connection profiles that a subclass-supplied ConnectionStore saves, shows it in
 * a subclass-supplied ViewHost window, and runs connection work on a cached thread pool. Reads go
 * through getConnections, which loads from the store and passes the result through
 * filterConnections. Writes go through the store's updateConnections or saveConnections and then
 * push fresh items to the window. showModal sets the window up, selects the first entry, opens the
 * window and always disposes it afterwards; subclasses supply the store, the window, connect and
 * the window lifecycle.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * Abstract base class for connection managers.
 */
public abstract class ConnectionManagerBase {
	
	/**
	 * Replaced as a whole by resetConnections; hasActiveConnections reads its active count.
	 */
	protected ThreadPoolExecutor threadPool;
	
	public ConnectionManagerBase() {
		// Called from the base constructor, so an overriding createThreadPool runs before subclass
		// fields are initialised and must not depend on them.
		this.threadPool = this.createThreadPool();
	}
	
	public void resetConnections() {
		Logger.debug("Shutting down connections in progress");
		// A pool cannot take new tasks after shutdownNow, which interrupts running work and drops
		// queued work, so a new pool is created next.
		this.threadPool.shutdownNow();
		this.threadPool = this.createThreadPool();
	}
	
	public boolean hasActiveConnections() {
		// getActiveCount is an approximation, so this can lag behind tasks that are just starting
		// or ending.
		return this.threadPool.getActiveCount() > 0;
	}
	
	public abstract Future<?> connect(ConnectionProfile profile, ConnectMode mode, ProgressTracker tracker);
	
	public abstract void releaseResources(Object resource);
	
	public Object showModal(final Shell shell) {
		// A window that is already present is cancelled and a warning is logged, so only one modal
		// window is open at a time.
		if (this.getWindow() != null) {
			Logger.warn("MODAL behavior of ConnectionManagerWindow was ignored");
			this.getWindow().cancelPressed();
		}
		try {
			Object result = null;
			this.setupWindow(shell);
			// Selects index 0 when there are profiles and -1, meaning no selection, when the list
			// is empty; each getConnections call loads from the store again.
			this.getWindow().select(this.getConnections(), (this.getConnections().size() > 0) ? 0 : -1);
			final int returnCode = this.getWindow().open();
			// The window is read again after open returns, and a result is taken only when the
			// window is still present and the return code is 0.
			if (this.getWindow() != null && returnCode == 0) {
				result = this.getWindow().getResult();
			}
			return result;
		}
		finally {
			// Runs on every exit path, including exceptions from setup or open.
			this.disposeWindow();
		}
	}
	
	protected abstract void setupWindow(final Shell shell);
	
	protected abstract void disposeWindow();
	
	abstract void refreshWindow();
	
	public abstract Object openConnectionById(final UUID id, final Shell shell);
	
	abstract void removeConnection(final UUID id);
	
	/**
	 * Removes the id in one load-modify-save pass through the store, then reloads the items into
	 * the window; unlike refreshView, this needs a window to exist.
	 */
	void removeEntry(final UUID id) {
		this.getConnectionStore().updateConnections(c -> c.remove(id));
		this.getWindow().setItems(this.getConnections());
	}
	
	abstract void ensureConnected(final UUID id);
	
	/**
	 * Moves the target profile next to toMove. Moving up places it after toMove, otherwise before
	 * it. toMove is found with indexOf, so it must compare equal to an entry in the freshly loaded
	 * list, or nothing changes.
	 */
	void moveConnection(final ConnectionProfile toMove, final UUID targetId, final boolean moveUp) {
		ConnectionProfile target = null;
		final List<ConnectionProfile> connections = this.getConnectionStore().loadConnections();
		for (final ConnectionProfile cp : connections) {
			// targetId must not be null here.
			if (targetId.equals(cp.getId())) {
				target = cp;
				break;
			}
		}
		if (null == target) {
			return;
		}
		final int fromIndex = connections.indexOf(toMove);
		final int toIndex = connections.indexOf(target);
		if (fromIndex < 0 || toIndex < 0) {
			return;
		}
		// Example with the list [A,B,C,D], toMove D at index 3, target B at index 1 and moveUp
		// true: inserting at 4 gives [A,B,C,D,B], and removing index 1 gives [A,C,D,B].
		connections.add(moveUp ? (fromIndex + 1) : fromIndex, target);
		// If the old target sat before the insert point, its index is unchanged. Otherwise the
		// insert shifted it one place right, hence toIndex + 1: with toMove A at 0, target C at 2
		// and moveUp false, [C,A,B,C,D] becomes [C,A,B,D].
		if (toIndex < fromIndex) {
			connections.remove(toIndex);
		}
		else {
			connections.remove(toIndex + 1);
		}
		this.getConnectionStore().saveConnections(connections);
		// The window receives the whole reordered list plus the moved item.
		this.getWindow().moveItem(connections, target);
	}
	
	/**
	 * Inserts each profile at its list position in the stored ordered map. Ids that are not yet
	 * stored end up at the front, in the given order, ahead of existing entries. The window then
	 * selects the given profiles.
	 */
	public void setConnections(final List<ConnectionProfile> connections) {
		this.getConnectionStore().updateConnections(c -> {
			for (int i = 0; i < connections.size(); ++i) {
				final ConnectionProfile conn = connections.get(i);
				c.insert(i, conn.getId(), conn);
			}
		});
		this.refreshView(connections);
	}
	
	/**
	 * Does nothing without a window; a null selection only reloads and refreshes the window.
	 */
	protected void refreshView(final List<ConnectionProfile> selected) {
		final ViewHost window = this.getWindow();
		if (window != null) {
			window.setItems(this.getConnections());
			if (selected != null) {
				window.selectItems(selected);
			}
			window.refresh();
		}
	}
	
	protected void refreshAll() {
		this.refreshView(null);
	}
	
	public void addConnections(final ConnectionProfile... connections) {
		this.setConnections(Arrays.asList(connections));
	}
	
	/**
	 * Each call goes back to the store's loadConnections rather than a cached list.
	 */
	public List<ConnectionProfile> getConnections() {
		return this.filterConnections(this.getConnectionStore().loadConnections());
	}
	
	/**
	 * Linear scan over the filtered list that returns null when no profile has the id; id must not
	 * be null.
	 */
	public ConnectionProfile findConnection(final UUID id) {
		return this.getConnections().stream().filter(c -> id.equals(c.getId())).findFirst().orElse(null);
	}
	
	/**
	 * Subclass hook; by default every stored profile is visible.
	 */
	protected List<ConnectionProfile> filterConnections(final List<ConnectionProfile> profiles) {
		return profiles;
	}
	
	protected ThreadPoolExecutor createThreadPool() {
		// A cached pool creates threads on demand and reuses idle ones, so connection attempts run
		// in parallel with no queueing limit.
		return (ThreadPoolExecutor)Executors.newCachedThreadPool(r -> new NamedThread(r, "Connection Manager Thread"));
	}
	
	protected abstract ConnectionStore getConnectionStore();
	
	protected abstract ViewHost getWindow();
}
