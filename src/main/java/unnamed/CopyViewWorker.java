/*
 * Creates a copy of an existing view under a new name. It takes the source view's create command,
 * puts the new name in it and runs that command in the given database. Each outcome is reported
 * once through the callback as a message and an error flag, so setCallback must be called before
 * run. The started and finished flags are volatile so a background-task monitor on another thread
 * can poll them.
 */
package unnamed;

import com.mongodb.CommandResult;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoException;
import com.mongodb.MongoInterruptedException;
import com.mongodb.MongoSocketException;

import java.util.function.BiConsumer;

import org.pmw.tinylog.Logger;

public class CopyViewWorker implements BackgroundTask, Runnable { 
	volatile boolean started = false;
	volatile boolean finished = false;

	protected MongoClient client;
	protected ViewInfo commandSource;
	protected String database;
	protected String viewName;
	protected DocumentConverter helper = new DocumentConverter();
	protected BiConsumer resultCallback; 
	
	public CopyViewWorker(ServerConnection srv, ViewInfo source, String database, String newViewName) {
		this.client = (MongoClient)srv.getClient();
		this.commandSource = source;
		this.database = database;
		this.viewName = newViewName;
	}

	@Override
	public void run() {
		finished = false;
		started = true;
		boolean interrupted = false;
		try {
			Document command = commandSource.toCreateCommand();
			DBObject cmd = DocumentConverter.toDbObject(command);
			// Overwriting the "create" key renames the view while keeping every other option of
			// the source command.
			cmd.put("create", viewName);
			CommandResult res = client.getDB(database).command(cmd);
			// A result that is not ok is rethrown as a plain Exception, so the generic catch below
			// reports it with its server message.
			if (!res.ok()) {
				throw new Exception(res.getErrorMessage());
			}
		} catch (MongoSocketException e) {
			String error = "Connection error!\n" + e.getMessage();
			resultCallback.accept(error, true);
			return;
		} catch (MongoInterruptedException e) {
			interrupted = true;
		} catch (MongoException e) {
			String error = "Database error!\n" + e.getMessage();
			resultCallback.accept(error, true);
			return;
		} catch (Exception e) {
			Logger.error(e, "Unexpected error");
			String error = "An error occurred while copying a view:\n\n" + e.getMessage();
			resultCallback.accept(error, true);
			return;
		} finally {
			Logger.debug("CopyViewWorker finished");
			// finished is set in finally so pollers see completion on every path, including the
			// early returns, which run their callback before this line.
			finished = true;
		}
		
		if (interrupted) {
			resultCallback.accept("Interrupted.", true);
		} else {
			resultCallback.accept("1 view copied.", false);
		}
	}
	
	public void setCallback(BiConsumer resultCallback) {
		this.resultCallback = resultCallback;
	}
	
	@Override
	public boolean hasStarted() {
		return started;
	}
	
	@Override
	public boolean isFinished() {
		return finished;
	}
}
