package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.widgets.Display;

/**
 * The background operations of the window: a tree of {@link ParentOperation} entries, shown by the
 * operations panel. All calls are made on the UI thread.
 */
public class OperationsManager {
	private final Consumer<ParentOperation> onActivate;
	private final Display display;
	private final List<ParentOperation> operations = new ArrayList<>();
	private final List<Runnable> countListeners = new ArrayList<>();
	private OperationsPanel view;
	private int activeCount;

	/**
	 * @param onActivate
	 *            called with the entry the user opens in the panel
	 */
	public OperationsManager(Consumer<ParentOperation> onActivate) {
		this.onActivate = onActivate;
		this.display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
	}

	/**
	 * Starts an entry, below the given parent or at the top when the parent is null.
	 * 
	 * @param source
	 *            what the entry opens when activated
	 * @param onSuccess
	 *            called with the final message when the entry finishes
	 * @param onFailure
	 *            called with the error message when the entry fails
	 * @param kind
	 *            kind bits of the entry; the panel shows no kind
	 * @param details
	 *            lines shown under the title
	 */
	public ParentOperation startOperation(ParentOperation parent, Object source, Function<String, Void> onSuccess,
			Function<String, Void> onFailure, String title, int kind, String... details) {
		ParentOperation operation = new ParentOperation(parent, source, onSuccess, onFailure, title, details,
				this::asyncExec, this::changed);
		if (parent == null) {
			operations.add(operation);
		}
		changed(operation);
		return operation;
	}

	/**
	 * All entries of the group have been started; it finishes once they have.
	 */
	public void endOperation(ParentOperation operation) {
		operation.end();
	}

	public void failOperation(ParentOperation operation) {
		operation.fail("");
	}

	/**
	 * Opens what the entry was started for.
	 */
	public void activate(ParentOperation operation) {
		if (onActivate != null) {
			onActivate.accept(operation);
		}
	}

	/**
	 * The top entries, oldest first.
	 */
	public List<ParentOperation> getOperations() {
		return Collections.unmodifiableList(operations);
	}

	/**
	 * Removes the finished top entries.
	 */
	public void clearFinished() {
		operations.removeIf(operation -> !operation.isRunning());
		changed(null);
	}

	/**
	 * Top entries still in progress.
	 */
	public int getActiveCount() {
		return activeCount;
	}

	public void onCountChanged(Runnable listener) {
		countListeners.add(listener);
	}

	public void attachView(OperationsPanel view) {
		this.view = view;
		view.refresh();
	}

	void asyncExec(Runnable runnable) {
		if (!display.isDisposed()) {
			display.asyncExec(runnable);
		}
	}

	private void changed(ParentOperation operation) {
		int count = (int) operations.stream().filter(ParentOperation::isRunning).count();
		if (count != activeCount) {
			activeCount = count;
			countListeners.forEach(Runnable::run);
		}
		if (view != null && !view.isDisposed()) {
			view.refresh();
		}
	}
}
