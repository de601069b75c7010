package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * One entry of the background operations: a job with its status and progress, or a group of such
 * entries. The controller's tasks report to it as they report to a result tab. A group finishes
 * once it was ended and all its entries have finished; it fails if one of them failed.
 */
public class ParentOperation implements ResultTab {
	public enum State {
		RUNNING, FINISHED, FAILED
	}

	private final ParentOperation parent;
	private final Object source;
	private String title;
	private final List<String> details;
	private final List<String> messages = new ArrayList<>();
	private final List<ParentOperation> children = new ArrayList<>();
	private final List<Function<String, Void>> successCallbacks = new ArrayList<>();
	private final List<Function<String, Void>> failureCallbacks = new ArrayList<>();
	private final Set<Integer> taskIds = new HashSet<>();
	private final UiExecutor uiExecutor;
	private final Consumer<ParentOperation> onChange;
	private State state = State.RUNNING;
	private boolean ended;
	private String status = "In progress...";
	private String message = "";
	private int percent;
	private long total = -1;

	ParentOperation(ParentOperation parent, Object source, Function<String, Void> onSuccess, Function<String, Void> onFailure,
			String title, String[] details, UiExecutor uiExecutor, Consumer<ParentOperation> onChange) {
		this.parent = parent;
		this.source = source;
		this.title = title;
		this.details = Arrays.asList(details);
		this.uiExecutor = uiExecutor;
		this.onChange = onChange;
		onSuccess(onSuccess);
		onFailure(onFailure);
		if (parent != null) {
			parent.children.add(this);
		}
	}

	/**
	 * The entry itself, once set up.
	 */
	public ParentOperation create() {
		return this;
	}

	public List<ParentOperation> getChildren() {
		return Collections.unmodifiableList(children);
	}

	public Object getSourceObject() {
		return source;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		changed();
	}

	public List<String> getDetails() {
		return details;
	}

	public State getState() {
		return state;
	}

	public boolean isRunning() {
		return state == State.RUNNING;
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public int getPercent() {
		return percent;
	}

	public void onSuccess(Function<String, Void> callback) {
		if (callback != null) {
			successCallbacks.add(callback);
		}
	}

	public void onFailure(Function<String, Void> callback) {
		if (callback != null) {
			failureCallbacks.add(callback);
		}
	}

	/**
	 * Records a task that works for this entry.
	 */
	public void track(int taskId) {
		taskIds.add(taskId);
	}

	public void setStatus(String status, String message) {
		this.status = status;
		this.message = message;
		changed();
	}

	public void logMessage(String title, String message) {
		messages.add(title + ": " + message);
		changed();
	}

	/**
	 * Finishes the entry successfully, unless it has already finished.
	 */
	public void complete() {
		finish(State.FINISHED, message);
	}

	/**
	 * Fails the entry, unless it has already finished.
	 */
	public void fail(String message) {
		finish(State.FAILED, message);
	}

	/**
	 * No more entries will be added to this group.
	 */
	void end() {
		ended = true;
		childFinished();
	}

	private void finish(State newState, String text) {
		if (state != State.RUNNING) {
			// a status taken after the end (a tool's later step) gives way again to how the entry ended
			String end = state == State.FINISHED ? "Finished" : "Failed";
			if (!end.equals(status)) {
				setStatus(end, message);
			}
			return;
		}
		state = newState;
		message = text == null ? "" : text;
		for (ParentOperation child : children) {
			// a group that fails without a reason of its own tells the reason of its entry that failed
			if (newState == State.FAILED && message.isEmpty() && child.state == State.FAILED) {
				message = child.message;
			}
		}
		status = newState == State.FINISHED ? "Finished" : "Failed";
		if (newState == State.FINISHED && total > 0) {
			percent = 100;
		}
		for (Function<String, Void> callback : newState == State.FINISHED ? successCallbacks : failureCallbacks) {
			callback.apply(message);
		}
		changed();
		if (parent != null) {
			parent.childFinished();
		}
	}

	private void childFinished() {
		// an entry without entries of its own that a task works for is finished by that task
		if (state != State.RUNNING || !(ended || parent != null) || children.isEmpty() && (!ended || !taskIds.isEmpty())) {
			return;
		}
		boolean failed = false;
		for (ParentOperation child : children) {
			if (child.isRunning()) {
				return;
			}
			failed |= child.state == State.FAILED;
		}
		if (failed) {
			fail(message);
		} else {
			complete();
		}
	}

	private void changed() {
		if (onChange != null) {
			onChange.accept(this);
		}
	}

	@Override
	public void asyncExecOnUiThread(Runnable runnable) {
		uiExecutor.asyncExecOnUiThread(runnable);
	}

	/**
	 * Entries stay until the manager clears them.
	 */
	@Override
	public boolean isDisposed() {
		return false;
	}

	@Override
	public boolean isCurrentTask(int taskId) {
		return taskIds.contains(taskId);
	}

	@Override
	public void setTaskId(int taskId) {
		track(taskId);
	}

	@Override
	public void finishOperation() {
		complete();
	}

	/**
	 * An entry shows no documents.
	 */
	@Override
	public void showResult(DbQuery result, boolean reverseOrder) {
	}

	@Override
	public void showAborted(DbQuery result) {
		fail("Cancelled");
	}

	@Override
	public void showError(DbQuery result, String message) {
		fail(message);
	}

	@Override
	public void showError(String title, String message) {
		fail(message);
	}

	@Override
	public void showWarning(String title, String message) {
		logMessage(title, message);
	}

	@Override
	public void showMessage(String title, String message) {
		logMessage(title, message);
	}

	@Override
	public void showSuccess(String title, String message) {
		finish(State.FINISHED, message);
	}

	@Override
	public void showCompletion(String title, String message, boolean silent) {
		finish(State.FINISHED, message);
	}

	@Override
	public void setStatus(String status, int progress) {
		this.status = status;
		this.percent = progress;
		changed();
	}

	@Override
	public void updateProgress(long processed, long total) {
		this.total = total;
		percent = total > 0 ? (int) (100 * processed / total) : 0;
		changed();
	}

	/**
	 * The entries are redrawn on every change, so there is nothing else to update.
	 */
	@Override
	public void updateState() {
	}

	@Override
	public void refresh() {
	}

	@Override
	public void refreshNode(Container node) {
	}

	@Override
	public void revertField(Container node, Object oldValue, String message) {
	}

	@Override
	public void restoreItem(Container node) {
	}

	@Override
	public void updateField(Container node, ChangeType change) {
	}

	@Override
	public void replaceDocument(Document oldDocument, Document newDocument) {
	}
}
