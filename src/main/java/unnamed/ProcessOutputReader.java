/*
 * Runs an external process as a cancellable background task and passes each line of its standard
 * output, with tabs expanded to four spaces, to the subclass's onLine. run starts the process once
 * under the lock on started and attaches any runnables queued by addRunnable. It then reads lines
 * until end of stream or an I/O error, marks itself cancelled and signals completion. Status,
 * errors and completion go to the parent operation and the named child operations through a shared
 * queue that is drained on the UI thread. Static helpers build namespace strings and role labels.
 */
package unnamed;

import com.google.common.base.Strings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.pmw.tinylog.Logger;

public abstract class ProcessOutputReader implements BackgroundTask, Runnable {

    /**
     * Because this queue is static, every reader shares it, and any drain task posted by any
     * reader runs all queued actions in FIFO order.
     */
    private static final Queue<Runnable> pendingUiActions = new ConcurrentLinkedDeque<>();

    protected final AtomicBoolean started = new AtomicBoolean(false);

    protected final AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * total starts at 1 and done at 0; this class never changes either.
     */
    protected final AtomicLong total = new AtomicLong(1);

    protected final AtomicLong done = new AtomicLong(0);

    protected final ParentOperation parentOperation;

    protected final Map<String, ParentOperation> operations;

    protected final ProcessBuilderFactory processBuilder;
    /**
     * pendingRunnables and process are guarded by the monitor of started; runnables added before
     * the process exists are kept here and attached when run starts it.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>();
    private ExternalProcess process = null;

    public ProcessOutputReader(final ProcessBuilderFactory processBuilderFactory, ParentOperation parentOperation, Map<String, ParentOperation> operations) {
        this.processBuilder = Objects.requireNonNull(processBuilderFactory, "builder");

        this.parentOperation = Objects.requireNonNull(parentOperation, "parent operation");
        this.operations = operations != null ? operations : Collections.emptyMap();
    }

    public void addRunnable(final Runnable runnable) {
        synchronized (started) {
            pendingRunnables.add(runnable);
            // Once the process exists, a new runnable is attached to it directly as well as being
            // recorded.
            if (process != null) {
                process.addRunnable(runnable);
            }
        }
    }

    @Override
    public boolean hasStarted() {
        return started.get();
    }

    @Override
    public boolean isFinished() {
        // This is true only after cancelled is set and a started process has exited. run sets
        // cancelled at the end of output, so normal completion counts too, but a reader cancelled
        // before starting never reports finished.
        return cancelled.get() && (process != null && !process.isAlive());
    }

    @Override
    public void cancel() {
        synchronized (started) {
            // This returns early once cancelled is set, which run also does at the end of output,
            // so a cancel after completion posts no notices.
            if (cancelled.get()) return;

            if (started.get() && process != null) {
                process.destroy();
                process.cleanup();
            }

            cancelled.set(true);
        }

        // Notices are posted outside the lock, with children queued before the parent.
        operations.values().forEach(v -> asyncExecOnUiThread(() -> v.showError("", "Cancelled")));

        asyncExecOnUiThread(() -> parentOperation.showError("", "Cancelled"));
    }

    protected abstract void onLine(String line);

    @Override
    public void run() {
        synchronized (started) {
            // Because this check shares the lock with cancel, a reader cancelled before running
            // never starts its process, and a second call to run does nothing.
            if (cancelled.get()) return;
            if (started.get()) return;

            try {
                process = processBuilder.start();

                pendingRunnables.forEach(process::addRunnable);
                started.set(true);
            } catch (ProcessStartException e) {
                Logger.error(e);
                // The process is still unset when starting it failed
                reportError("Could not start " + (process != null ? process.getName() : ""), e.getMessage());
                return;
            }
        }

        // Reading happens outside the lock, so cancel and addRunnable are not blocked while lines
        // arrive.
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;

        while (true) {
            try {
                line = reader.readLine();

                if (line != null) {
                    line = expandTabs(line);
                    onLine(line);
                } else {
                    break;
                }

            } catch (IOException ex) {
                Logger.error(ex);
                break;
            }
        }

        try {
            reader.close();
        } catch (IOException ex) {
            Logger.error(ex);
        }

        // Setting cancelled at the end lets isFinished report true and turns later cancel calls
        // into no-ops.
        cancelled.set(true);

        // done runs after a normal end of stream and after an I/O error alike.
        done();
    }

    protected String expandTabs(String text) {
        return text.replace("\t", "    ");
    }

    @Override
    public long getTotalCount() {
        return total.get();
    }

    @Override
    public long getProcessedCount() {
        return done.get();
    }

    protected void reportError(String title, String user) {
        asyncExecOnUiThread(() -> parentOperation.showError(title, user));
        operations.values()
                .forEach(v -> asyncExecOnUiThread(() -> v.showError(title, user)));
    }

    protected void done() {
        asyncExecOnUiThread(parentOperation::finishOperation);
        operations.values()
                .forEach(v -> asyncExecOnUiThread(v::finishOperation));
    }

    protected void reportProgress(String user) {
        asyncExecOnUiThread(() -> parentOperation.setStatus(user, 0));
    }

    protected void withOperation(String name, Consumer<ParentOperation> action) {
        final ParentOperation operation = (ParentOperation) operations.get(name);
        // An unknown name is logged and the action is dropped instead of throwing.
        if (operation == null) {
            Logger.error(new NullPointerException("operation not found: " + name),
                    "Operation {0} will NOT be ran", name);
            return;
        }
        asyncExecOnUiThread(() -> action.accept(operation));
    }

    public static String userRolesCollectionName(String parentName) {
        // Example: "db" gives "db.$userRoles"; joinNamespace("db", "users") gives "db.users".
        return parentName + ".$userRoles";
    }

    public static String oplogCollectionName() {
        return ".$oplog";
    }

    public static String joinNamespace(String parentName, String childName) {
        return parentName + '.' + childName;
    }

    protected void asyncExecOnUiThread(Runnable action) {
        pendingUiActions.offer(action);
        // Each call posts one drain task. A drain task that finds the queue already emptied by an
        // earlier task does nothing, and the caught exception covers another drain taking the last
        // element between isEmpty and remove.
        parentOperation.asyncExecOnUiThread(() -> {
            try {
                while (!pendingUiActions.isEmpty()) {
                    pendingUiActions.remove().run();
                }
            } catch (NoSuchElementException ignored) {
            }
        });
    }

    public static String capitalizeRoleName(String name) {
        // Example: " .$read " is trimmed to ".$read" and becomes "Read". Names without the prefix
        // come back trimmed but otherwise unchanged, and null gives an empty string.
        final String prepared = Strings.nullToEmpty(name).trim();
        if (prepared.startsWith(".$")) {
            return StringUtils.capitalize(prepared.substring(2));
        } else {
            return prepared;
        }
    }
}
