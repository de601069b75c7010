/*
 * Runs user shell commands against a MongoDB connection, choosing for each command between the
 * external shell executor and direct driver calls. execute sends raw-mode requests straight to the
 * shell and then parses them for calls that rule out direct execution. Other requests are split
 * into ShellCommands, and each one goes to the shell, to a pulled-out collection command or to a
 * driver-side aggregate. A one-permit semaphore created per request runs commands one at a time.
 * The interpretedInShell flag is never cleared once set, and it forces every later command into
 * the shell. Results go to the consumer of each command's topmost parent request as result parts.
 */
package unnamed;

import com.google.common.collect.Lists;
import com.mongodb.AggregationOptions;
import com.mongodb.AggregationOptions.Builder;
import com.mongodb.AggregationOptions.OutputMode;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.Cursor;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.tree.ParseTree;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.pmw.tinylog.Logger;

public class CommandExecutor {

	private final ServerConnection connectionProvider;
	private final ShellExecutor executor;
	private final InvalidatingCallDetector shellChecker = new InvalidatingCallDetector();
	private final CommandSplitter splitter;
	private String databaseName;
	/**
	 * Sticky flag set either by a command that needs shell interpretation or by an invalidating
	 * call in raw text; it is checked before each command is routed.
	 */
	private boolean interpretedInShell;

	public CommandExecutor(ServerConnection connectionProvider, String databaseName, Consumer shellOutputConsumer, Runnable commandExecutedCallback, String contextIdentifier, ExecutorOptions options){
		this.connectionProvider = connectionProvider;
		executor = new ShellExecutor(connectionProvider, databaseName, shellOutputConsumer, commandExecutedCallback, contextIdentifier, options);
		splitter = new CommandSplitter(executor, shellChecker);
		this.databaseName = databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public void execute(CommandRequest command){
		if(command.getCommandText().isEmpty())
			return; //do not process empty commands

		if(command.isRawMode()){
			runShellOutputCommand(command);
			// Parsing runs after the text has already gone to the shell, so a detected
			// invalidating call cannot change how this request runs. It only forces later commands
			// into the shell.
			checkParseTree(command);
		}
		else{
			List commands = splitter.split(command);
			// When splitting yields no commands, an empty text result is still emitted so the
			// request gets a response.
			if(commands.isEmpty()){
				runRawCommand(command);
			}
			else {
				// The lock is new for each request, so it orders commands within one request only.
				// Shell commands release it from their output callback, so the next command waits
				// until the previous shell output has arrived.
				Semaphore singleCommandLock = new Semaphore(1); //lock so that commands run one at a time
				for (ShellCommand shellCommand : (List<ShellCommand>) commands) {
					if(interpretedInShell){//must run everything in shell
						runShellCommand(shellCommand, singleCommandLock);
					}
					else if(shellCommand instanceof CollectionCommand){
						runPulledOutCommand((CollectionCommand)shellCommand, singleCommandLock);
					}
					else if(shellCommand instanceof IntelliShellAggregateCommand){
						runAggregatePullOut((IntelliShellAggregateCommand)shellCommand, singleCommandLock);
					}
					else {
						runShellCommand(shellCommand, singleCommandLock);
					}
					// The flag is updated after routing, so a command that needs the shell still
					// ran by its own type; only the commands after it are forced into the shell.
					updateInterpretedFlag(shellCommand);
				}
			}
		}
	}

	public void updateInterpretedFlag(ShellCommand command){
		if(!interpretedInShell && command.isInterpretedInShell())
			interpretedInShell = true;
	}

	public void checkParseTree(CommandRequest command){
		final CommandParser parser = new CommandParser(command.getCommandText());
		ParsedCommand parsedCommand = parser.parse();
		if(shellChecker.containsInvalidatingCall((ParseTree) parsedCommand.getParseTree()))
			interpretedInShell = true;
	}

	/**
	 * Takes the permit, then hands a PullOutContext wrapping the command to the topmost parent's
	 * result consumer, which does the work. The permit is released as soon as apply returns. Being
	 * interrupted while waiting is only logged, and the command does not run.
	 */
	public void runPulledOutCommand(CollectionCommand command, Semaphore singleCommandLock){
		boolean acquired = false;
		try {
			singleCommandLock.acquire();
			acquired = true;

			PullOutContext callback = new PullOutContext(command);
			command.getTopmostParent().getResultConsumer().apply(callback);

		} catch (InterruptedException e) {
			Logger.debug(e,"Unable to execute '" + command + "', interrupted.");
		} finally {
			if(acquired)
				singleCommandLock.release();
		}
	}

	/**
	 * Runs an aggregate call chain through the driver instead of the shell. The first call must be
	 * aggregate and supplies the pipeline and options; any later calls may only be pretty. The
	 * chain checks throw IllegalArgumentException before the lock is taken.
	 */
	public void runAggregatePullOut(IntelliShellAggregateCommand command, final Semaphore singleCommandLock){
		if(command == null)
			throw new IllegalArgumentException("Aggregate command cannot be null.");

		List methodCalls = command.createCall().getMethodCalls();
		if(methodCalls == null)
			throw new IllegalArgumentException("Method call chain cannot be null.");

		if(methodCalls.isEmpty())
			throw new IllegalArgumentException("Method call chain cannot be empty.");

		MethodCall call = (MethodCall) methodCalls.get(0);
		if(!"aggregate".equals(call.getMethodName()))
			throw new IllegalArgumentException("Method call chain must start with aggregate command.");

		boolean acquired = false;
		try {
			singleCommandLock.acquire();
			acquired = true;
			DB db = ((MongoClient) connectionProvider.getClient()).getDB(databaseName);
			DBCollection collection = db.getCollection(command.createCall().getCollectionName());

			Logger.debug("Aggregation pull out db.coll: '"+ db.getName() + "." + collection.getName() +"'");

			List pipeline = null;
			Builder aggregateOptionsBuilder = AggregationOptions.builder()
							.outputMode(OutputMode.CURSOR);
			boolean aggregateExplain = false;
			// The argument count picks the form. With none, the pipeline is empty and later
			// becomes a plain find. With one, the argument is either an array of stages or a
			// single stage. With two or more, the arguments are either an array plus an options
			// document or several stages passed separately. Example: aggregate({$match:{}},
			// {$limit:5}) takes the DBObject branch and yields two stages.
			int parameterCount = call.getArguments().size();
			if(parameterCount<1){
				pipeline = Collections.emptyList();
			}
			else  if(parameterCount==1){
				Object firstArguement = call.getArguments().get(0);
				if(firstArguement instanceof List){
					List asList = (List)firstArguement;
					// Every element must be a BSON document; a number or string element aborts
					// with IllegalArgumentException, and finally still releases the permit.
					pipeline = new ArrayList(asList.size());
					for (Object o : asList) {
						if(o instanceof BasicBSONObject)
							pipeline.add(new BasicDBObject((BasicBSONObject)o));
						else
							throw new IllegalArgumentException("Unsupported pipeline type '" + o.getClass() + "', should be document.");
					}
				}
				else if(firstArguement instanceof DBObject){
					pipeline = Lists.newArrayList((DBObject)firstArguement);
				}
				else {
					throw new IllegalArgumentException("Unsupported type '" + firstArguement.getClass() + "' of aggregate pipeline parameter.");
				}
			}
			else {
				Object firstArguement = call.getArguments().get(0);
				if(firstArguement instanceof List){
					List asList = (List)firstArguement;
					pipeline = new ArrayList(asList.size());
					for (Object o : asList) {
						if(o instanceof BasicBSONObject)
							pipeline.add(new BasicDBObject((BasicBSONObject)o));
						else
							throw new IllegalArgumentException("Unsupported pipeline type '" + o.getClass() + "', should be document.");
					}
					// When the first argument is an array, only the second argument is read as
					// options; any further arguments are ignored.
					Object secondArgument = call.getArguments().get(1);
					if(secondArgument instanceof DBObject){
						DBObject options = (DBObject) secondArgument;
						if(options.containsField("explain")){
							// A non-boolean explain value makes this cast throw
							// ClassCastException, which leaves the method after finally releases
							// the permit.
							Boolean explain = (Boolean) options.get("explain");
							if(Boolean.TRUE.equals(explain)){
								aggregateExplain = true;
							}
						}
						if(options.containsField("allowDiskUse")){
							Boolean allowDiskUse = (Boolean) options.get("allowDiskUse");
							aggregateOptionsBuilder.allowDiskUse(allowDiskUse);
						}
						if(options.containsField("cursor")){
							Object cursorField = options.get("cursor");
							if(cursorField instanceof BSONObject){
								BSONObject cursorObject = (BSONObject) cursorField;
								if(cursorObject.containsField("batchSize")){
									Object batchSizeField = cursorObject.get("batchSize");
									// A string batch size goes through parseNumber. If the result
									// is not a Number, batchSize stays null and null is passed to
									// the builder.
									if(batchSizeField instanceof String)
										batchSizeField = CertificateUsageCodec.parseNumber((String)batchSizeField);
									Integer batchSize = null;
									if(batchSizeField instanceof Number)
										batchSize = ((Number) batchSizeField).intValue();
									aggregateOptionsBuilder.batchSize(batchSize);
								}
							}
						}
					}
				}
				else if( firstArguement instanceof DBObject){
					pipeline = Lists.newArrayList((DBObject)firstArguement);
					for(int i= 1; i < call.getArguments().size(); i++ ){
						Object argument = call.getArguments().get(i);
						if(argument instanceof BasicBSONObject)
							pipeline.add(new BasicDBObject((BasicBSONObject)argument));
						else
							throw new IllegalArgumentException("Unsupported pipeline type '" + argument.getClass() + "', should be document.");
					}
				}
				else {
					throw new IllegalArgumentException("Unsupported type '" + firstArguement.getClass() + "' of aggregate pipeline parameter.");
				}
			}

			//check the rest of aggregate methods on cursor, just to make sure that all is correct
			for(int i=1;i<methodCalls.size();i++){
				MethodCall cursorCall = (MethodCall) methodCalls.get(i);
				// Any method after aggregate other than pretty, such as toArray, rejects the whole
				// chain.
				if(!"pretty".equals(cursorCall.getMethodName())){
					throw new IllegalArgumentException("Invalid cursor method '"+ cursorCall.getMethodName() +"'.");
				}
			}

			Cursor cursor;
			// The explain path runs the command at once and returns its result as static
			// documents. The measured duration there covers the whole explain call.
			if(aggregateExplain){
				Instant start = Instant.now();
				CommandResult aggregationExplain = collection.explainAggregate(pipeline,
											aggregateOptionsBuilder.build());
				Instant end = Instant.now();
				List simpleDocuments = Lists.newArrayList(aggregationExplain).stream().map(d -> DocumentConverter.convert((DBObject) d, ""))
						.collect(Collectors.toList());
				StaticDocumentCollection staticDocumentCollection = new StaticDocumentCollection(simpleDocuments, "Aggregate", command, false, null);
				staticDocumentCollection.setDuration(Duration.between(start, end));
				command.getTopmostParent().getResultConsumer().apply(staticDocumentCollection);
			}
			else {
				Instant start = Instant.now();
				// An empty pipeline falls back to find() on the collection. In both cases the live
				// cursor is wrapped, so the duration covers only starting the query, not reading
				// the results.
				if(pipeline == null || pipeline.isEmpty())
					cursor = collection.find();
				else
					cursor = collection.aggregate(pipeline, aggregateOptionsBuilder.build());
				Instant end = Instant.now();
				CursorResultPart cursorResultPart = new CursorResultPart(cursor, "Aggregate", command, false, null);
				cursorResultPart.setDuration(Duration.between(start,end));
				command.getTopmostParent().getResultConsumer().apply(cursorResultPart);
			}
		} catch (InterruptedException e) {
			Logger.debug(e,"Unable to execute '" + command + "', interrupted.");
		} finally {
			if(acquired)
				singleCommandLock.release();
		}
	}

	/**
	 * The permit is released in the output callback, not here, so it stays held until the shell
	 * answers; later commands of the same request wait for that callback. Interruption while
	 * waiting is only logged.
	 */
	public void runShellCommand(ShellCommand command, Semaphore singleCommandLock) {
		try {
			singleCommandLock.acquire();
			executor.execute(command.getText(), (Function<ShellOutput, Void>) shellOutput -> {
				emitShellResults(shellOutput, command);
				//always release after shell input
				singleCommandLock.release();
				return null;
			});
		} catch (InterruptedException e) {
			Logger.debug(e,"Unable to execute '" + command + "', interrupted.");
		}
	}

	/**
	 * Emits a TextResultPart built from empty text, so a request that splits into nothing still
	 * produces exactly one result.
	 */
	public void runRawCommand(CommandRequest command) {
		ShellCommand shellCommand = ShellCommand.fromRequest(command);
		TextResultPart textResultPart = new TextResultPart("", shellCommand, new ShellOutput("", 0));
		command.getResultConsumer().apply(textResultPart);
	}

	/**
	 * ResultPartSplitter cuts the output into parts, which are passed in order to the topmost
	 * parent's consumer; the consumer's return value is ignored.
	 */
	public void emitShellResults(ShellOutput shellOutput, ShellCommand command){
		List splitWords = ResultPartSplitter.split(shellOutput, command);
		splitWords.forEach(rp -> {
			Void apply = (Void) command.getTopmostParent().getResultConsumer().apply(rp);
		});
	}

	/**
	 * Sends the request's shell text rather than its command text, and the output is wrapped whole
	 * as a single raw part.
	 */
	public void runShellOutputCommand(CommandRequest command) {
		executor.execute(command.getShellText(), (Function<ShellOutput, Void>) sout -> {
			emitRawOutput(sout, command);
			return null;
		});
	}

	public void emitRawOutput(ShellOutput output, CommandRequest originatingCommand) {
		// Builds a ShellCommand covering the whole request, with index and output index 1, and
		// carrying the interpretedInShell value current at callback time.
		ShellCommand command = new ShellCommand(originatingCommand.getCommandText(), originatingCommand, 1, interpretedInShell);
		command.setOutputIndex(1);
		RawShellOutputCommand rso = new RawShellOutputCommand(output, command);
		originatingCommand.getResultConsumer().apply(rso);
	}

	public void destroy() {
		executor.destroy();
	}

	public ShellExecutor getExecutor() {
		return executor;
	}

	public boolean isInterpretedInShell() {
		return interpretedInShell;
	}
}
