package unnamed;

import com.mongodb.MongoException;
import com.mongodb.MongoInterruptedException;
import com.mongodb.MongoSocketException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

public class AsyncCommandRunner {

    /**
     * Runs the task in a separate thread. Upon completion, the error message and progress are passed to the callback,
     * which is then executed through the UI executor.
     *
     * @param task     task to run
     * @param executor executor for the callback, or null to use the current display
     * @param callback callback to execute
     * @return thread in which task is run
     */
    public static Thread startInThread(AbstractTask task, UiExecutor executor, AsyncCallback callback) {
        // The callback is handed to the UI executor from this new thread, never run on it
        // directly.
        Runnable runnable = createRunnable(task, executor, callback);
        Thread t = new NamedThread(runnable, "server command");
        t.start();
        return t;
    }

    /**
     * Submits the task to the given service and executes callback through the UI executor upon completion of the
     * task.
     *
     * @param service  service to submit to
     * @param task     operation to run
     * @param executor executor for the callback, or null to use the current display
     * @param callback callback to execute
     * @return future of the submitted runnable
     */
    public static Future submitTo(ExecutorService service, AbstractTask task, UiExecutor executor,
                                  AsyncCallback callback) {
        return service.submit(createRunnable(task, executor, callback));
    }

    /**
     * Creates runnable that will execute given callback through the UI executor upon execution of the given command.
     *
     * @param task     command
     * @param executor executor for the callback, or null to use the current display
     * @param callback callback
     * @return runnable to run
     */
    public static Runnable createRunnable(AbstractTask task, UiExecutor executor, AsyncCallback callback) {
        // Acquire suitable async executor
        final UiExecutor uiExecutor;
        // The executor is chosen here, on the calling thread, not when the runnable runs. Without
        // an explicit executor this must be called on a UI thread. Elsewhere Display.getCurrent()
        // returns null, and the bound method reference below throws NullPointerException.
        if (executor != null) {
            uiExecutor = executor;
        } else {
            Display display = Display.getCurrent();
            Logger.debug("Using default async executor");
            uiExecutor = display::asyncExec;
        }

        // Create runnable
        return () -> {
            // Error and progress are read after the task has finished and before the callback is
            // posted. A null error becomes an empty message in the callback.
            String error = runSafely(task);

            // Without a callback the task still runs, and failures are only logged.
            if (callback != null) {
                callback.setErrorMessage(error);
                callback.setProgress(task.getProgress());
                uiExecutor.asyncExecOnUiThread(callback);
            }
        };
    }

    /**
     * Runs the runnable in a separate thread and passes the error message (or null) to the callback in that thread.
     *
     * @param r        runnable to execute
     * @param callback callback to execute
     * @return thread in which task is run
     */
    public static Thread runWithCallback(Runnable r, Function callback) {
        // Unlike createRunnable, the callback runs on the worker thread itself and receives null
        // on success.
        Runnable runnable = () -> {
            String error = runSafely(r);
            if (callback != null) {
                callback.apply(error);
            }
        };


        Thread t = new NamedThread(runnable, "server command");
        t.start();
        return t;
    }

    /**
     * Runs the runnable in a separate thread and passes the error message (or null) to the callback in that thread.
     *
     * @param r        runnable to execute
     * @param callback callback to execute
     * @return thread in which task is run
     */
    public static Thread runWithCallback(Runnable r, Consumer callback) {
        // The callback runs on the worker thread and receives null on success.
        Runnable runnable = () -> {
            String error = runSafely(r);
            if (callback != null) {
                callback.accept(error);
            }
        };

        Thread t = new NamedThread(runnable, "server command");
        t.start();
        return t;
    }

    /**
     * Runs given runnable. Returns null if everything is fine and error message otherwise.
     *
     * @param r task to run
     * @return error message, or null
     */
    private static String runSafely(Runnable r) {
        // Error message is not empty if operation did not run properly
        String error = null;
        // MongoSocketException and MongoInterruptedException extend MongoException, so their
        // catches must come before it. IllegalStateException and IllegalArgumentException likewise
        // precede Exception. Errors are not caught and escape.
        try {
            r.run();
        } catch (MongoSocketException e) {
            error = "Connection error:\n\n" + (e.getMessage() == null ? "" : e.getMessage());
            Logger.error(e, error);
        } catch (MongoInterruptedException e) {
            error = "Operation interrupted:\n\n" + (e.getMessage() == null ? "" : e.getMessage());
            // Logged at debug level, unlike connection and database errors.
            Logger.debug(e, error);
        } catch (MongoException e) {
            error = "Database error:\n\n" + (e.getMessage() == null ? "" : e.getMessage());
            Logger.error(e, error);
        } catch (OperationException e) {
            error = "Operation error:\n\n" + e.getMessage();
            Logger.debug(e, error);
        } catch (IllegalStateException e) {
            error = "An unexpected error occurred:\n\n" + (e.getMessage() == null ? "" : e.getMessage());
            Logger.error(e, error);
        } catch (IllegalArgumentException e) {
            // This message is passed on without a prefix.
            error = e.getMessage() == null ? "" : e.getMessage() == null ? "" : e.getMessage();

            Logger.error(e, error);
        } catch (Exception e) {
            error = "An error occurred:\n\n" + (e.getMessage() == null ? "" : e.getMessage());
            Logger.error(e, error);
        }

        // Null means the runnable completed without an exception.
        return error;
    }
}
