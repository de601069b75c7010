/*
 * Implements ConnectionView2 for the main window. It builds a ConnectionManager over a
 * MongoDocumentService and a MongoDocumentOperations over that manager. It keeps the list of
 * connected ServerNodes that the explorer tree shows, and it carries out connect, drop, create,
 * rename, index and validator requests. Blocking server calls go through inBackground, which runs
 * them on a NamedThread and posts the result or the error text back with Display.asyncExec, so the
 * window callbacks run on the UI thread. Many interface methods throw
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.DBRef;
import com.mongodb.MongoClient;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * The program's central service: it makes the connection manager and the document operations,
 * keeps the connected servers (the input of the explorer tree) and does what the main window asks
 * of the connections. Server work runs on background threads; the window hears of the results on
 * the UI thread.
 */
public class ConnectionController implements ConnectionView2 {
	private final AppWindow window;
	private final ConnectionManager connectionManager;
	private final MongoDocumentOperations operations;
	/**
	 * Tree order is insertion order; addServer adds one node per call with no duplicate check, so
	 * connecting twice to the same server shows two nodes.
	 */
	private final List<ServerNode> servers = new ArrayList<>();
	/**
	 * A raw list filled by copyItems; getCopiedItems returns this same instance, so a holder sees
	 * later copies.
	 */
	private final List copiedItems = new ArrayList<>();
	private final TransferService transferService = new TransferService();
	private final LogService logService = new LogService();
	/**
	 * Each provider is created once per controller and returned by its getter; the flag is true
	 * only for the legacy one.
	 */
	private final UserProvider usersProvider = new UserProvider(false);
	private final UserProvider legacyUsersProvider = new UserProvider(true);
	private final SchemaScanner taskService = new SchemaScannerMongoDB();
	private final DumpService dumpService = new DumpService();

	/**
	 * The manager has to exist before operations is built, because operations is constructed over
	 * it.
	 */
	public ConnectionController(final AppWindow window) {
		this.window = window;
		this.connectionManager = new ConnectionManager(new MongoDocumentService());
		this.operations = new MongoDocumentOperations(this.connectionManager);
	}

	/**
	 * The connected servers, the input of the explorer tree.
	 */
	public List<ServerNode> getServers() {
		return this.servers;
	}

	/**
	 * Closes every connection, at the end of the program.
	 */
	public void closeConnections() {
		// Every server is disconnected and the list emptied; the tree is not refreshed here.
		for (final ServerNode server : this.servers) {
			this.connectionManager.disconnect(server.getServerConnection());
		}
		this.servers.clear();
	}

	/**
	 * Opens the connection dialog; the connection made there joins the tree.
	 */
	@Override
	public void connect() {
		// A null result means nothing is added; any other result must be a ServerConnection, or
		// the cast throws.
		final Object connection = this.connectionManager.openConnectionDialog(this.window.getShell());
		if (connection != null) {
			addServer((ServerConnection) connection);
		}
	}

	@Override
	public void openConnection(final ConnectionInfo connectionInfo, final ProgressTracker progressIndicator, final Server parentWindow) {
		open(connectionInfo, ConnectMode.CONNECT, progressIndicator);
	}

	@Override
	public void connectReplica(final ConnectionInfo connectionInfo, final ProgressTracker progressIndicator, final Server member) {
		// connectionInfo is changed in place to a direct connection to the one member, so the
		// caller's object keeps these settings after the temporary connection.
		connectionInfo.setConnectionMode(ConnectionMode.DIRECT);
		connectionInfo.setServers(member);
		open(connectionInfo, ConnectMode.TEMP_CONNECTION, progressIndicator);
	}

	/**
	 * Connects and waits, showing the progress dialog if one is given; the connection joins the
	 * tree, a failure is reported.
	 */
	private void open(final ConnectionInfo connectionInfo, final ConnectMode mode, final ProgressTracker progressIndicator) {
		// Only a ProgressTrackerDialog gets the connection and the cancel hook; any other tracker
		// is just passed on to connect.
		final ProgressTrackerDialog progress = progressIndicator instanceof ProgressTrackerDialog ? (ProgressTrackerDialog) progressIndicator : null;
		if (progress != null) {
			progress.setConnection(connectionInfo);
			progress.setCancelHandler(this.connectionManager::cancelPendingConnection);
		}
		final Future future = this.connectionManager.connect(connectionInfo, mode, progressIndicator);
		// Returns when connect gave no future, or when a progress dialog closed with anything but
		// OK; with no dialog the code goes straight on and waits in future.get.
		if (future == null || progress != null && progress.open() != Window.OK) {
			return;
		}
		ServerConnection connection = null;
		try {
			// Blocks the calling thread until the connection attempt ends.
			connection = (ServerConnection) future.get();
		} catch (CancellationException | InterruptedException | ExecutionException e) {
			Logger.debug(e, "Connecting to {0}", connectionInfo);
		}
		if (connection == null) {
			Dialogs.openError(this.window.getShell(), "Connection Error", "Failed to connect to " + connectionInfo);
		} else {
			addServer(connection);
		}
	}

	private void addServer(final ServerConnection connection) {
		// A new node is made for each call, even when the same connection object is already
		// listed.
		final ServerNode server = new ServerNode(connection);
		this.servers.add(server);
		this.window.refreshTree();
		this.window.selectServer(server);
	}

	@Override
	public void disconnect(final ServerConnection conn) {
		this.connectionManager.disconnect(conn);
		// Matches by identity (==), so only nodes that hold this very connection object are
		// removed.
		this.servers.removeIf(server -> server.getServerConnection() == conn);
		this.window.onConnectionClosed(conn);
		this.window.refreshTree();
	}

	@Override
	public void dropServer(final ServerNode server) {
		disconnect(server.getServerConnection());
	}

	@Override
	public void dropServers(final List servers) {
		// A raw list; each element must be a ServerNode, or the cast throws ClassCastException and
		// the servers after it are not dropped.
		for (final Object server : servers) {
			dropServer((ServerNode) server);
		}
	}

	/**
	 * Reads the databases of every server again and shows them.
	 */
	@Override
	public void refreshView() {
		// A snapshot taken on the calling thread, so the background loop iterates a stable copy;
		// servers added or removed in the meantime are neither refreshed nor reloaded.
		final List<ServerNode> current = new ArrayList<>(this.servers);
		inBackground(() -> {
			for (final ServerNode server : current) {
				this.connectionManager.getService().refreshDocument(server.getServerConnection());
			}
			return null;
		}, result -> {
			// Runs on the UI thread only after every server refreshed without error; if any
			// refresh throws, no server is reloaded and only a warning is logged.
			current.forEach(ServerNode::reload);
			this.window.refreshTree();
		}, error -> Logger.warn("Refreshing the servers: {0}", error));
	}

	@Override
	public void notifyDatabaseChanged(final ServerConnection conn, final String database) {
		// Queued to the UI thread, so this may be called from any thread, and the refresh happens
		// after it returns.
		Display.getDefault().asyncExec(() -> {
			// With a database name, only that database node is refreshed, and nothing happens when
			// the tree has no such node; a null name reloads the whole server.
			if (database != null) {
				final DatabaseNode node = this.window.getTreePanel().findDatabase(conn, database);
				if (node != null) {
					this.window.getTreePanel().refreshDatabase(node);
				}
				return;
			}
			for (final ServerNode server : this.servers) {
				if (server.getServerConnection() == conn) {
					// Unlike in refreshView, refreshDocument runs here on the UI thread, inside
					// the asyncExec block.
					this.connectionManager.getService().refreshDocument(conn);
					server.reload();
					// The true flag makes the viewer also update the labels of elements that are
					// already shown under the server.
					this.window.getTreePanel().getViewer().refresh(server, true);
				}
			}
		});
	}

	@Override
	public void setConnections(final List connections) {
		this.connectionManager.setConnections(connections);
	}

	/**
	 * The saved connections this edition shows.
	 */
	@Override
	public Collection<ConnectionInfo> getConnections() {
		return this.connectionManager.getConnections();
	}

	/**
	 * The operations of this program are started with nothing to open.
	 */
	@Override
	public void handleOperation(final Object source) {
	}

	@Override
	public TransferService getTransferService() {
		return this.transferService;
	}

	@Override
	public void loadIndex(final ServerConnection conn, final String database, final String collection, final String indexName, final Function callback) {
		// Returns the first index whose name equals indexName, or null to the callback when none
		// matches; a failure goes to showCollectionError instead of the callback.
		inBackground(() -> {
			for (final DBObject index : db(conn, database).getCollection(collection).getIndexInfo()) {
				// indexName must not be null: a null name throws in the background and ends in the
				// error message.
				if (indexName.equals(index.get("name"))) {
					return new IndexInfo(index);
				}
			}
			return null;
		}, callback::apply, error -> this.window.showCollectionError("Reading index " + indexName + ":\n\n" + error));
	}

	@Override
	public void loadValidator(final ServerConnection conn, final String database, final String collection, final Function callback) {
		// The name filter yields at most one entry, because collection names are unique in a
		// database; when there is no entry, info.validator stays unset.
		inBackground(() -> {
			final ValidationInfo info = new ValidationInfo();
			for (final BasicDBObject found : mongo(conn).getDatabase(database).listCollections(BasicDBObject.class).filter(new BasicDBObject("name", collection))) {
				// An entry with no options field throws here, and the callback then gets an info
				// whose errorMessage is set.
				final Object validator = ((BasicDBObject) found.get("options")).get("validator");
				if (validator != null) {
					info.validator = ((BasicDBObject) validator).toJson();
				}
			}
			return info;
		}, callback::apply, error -> {
			final ValidationInfo info = new ValidationInfo();
			info.errorMessage = error;
			callback.apply(info);
		});
	}

	@Override
	public void saveValidator(final ServerConnection conn, final String database, final String collection, final String validator, final Function callback) {
		inBackground(() -> {
			// collMod replaces the collection's validator with the parsed text; invalid JSON
			// throws inside the work, and its message reaches the callback.
			final CommandResult result = db(conn, database).command(new BasicDBObject("collMod", collection).append("validator", BasicDBObject.parse(validator)));
			// The callback gets null on success and an error string otherwise; both outcomes of
			// inBackground call it, so a command error and an exception look the same.
			return result.ok() ? null : result.getErrorMessage();
		}, callback::apply, callback::apply);
	}

	@Override
	public UserProvider getUsersProvider() {
		return this.usersProvider;
	}

	@Override
	public UserProvider getLegacyUsersProvider() {
		return this.legacyUsersProvider;
	}

	@Override
	public void copyItems(final List items) {
		// Clearing first makes each copy replace the previous one instead of adding to it.
		this.copiedItems.clear();
		this.copiedItems.addAll(items);
	}

	@Override
	public List getCopiedItems() {
		return this.copiedItems;
	}

	@Override
	public void deleteItems(final List collections) {
		dropItems(collections);
	}

	/**
	 * Asks, then drops the collections and views; the window then closes their tabs.
	 */
	@Override
	public void dropItems(final List nodes) {
		// An empty list returns before any dialog is shown.
		if (nodes.isEmpty()) {
			return;
		}
		// One node is named as database.name, for example "shop.orders"; several nodes are only
		// counted, for example "3 collections / views".
		final String what = nodes.size() == 1 ? ((NodeBase) nodes.get(0)).getDatabaseName() + "." + ((NodeBase) nodes.get(0)).getName() : nodes.size() + " collections / views";
		// Only a result of 0 goes on to the drop; any other result returns.
		if (Dialogs.confirm(this.window.getShell(), "Drop", "Drop " + what + " ?\n\nThis operation cannot be undone.", 3, "&Drop", "&Cancel", false) != 0) {
			return;
		}
		dropBuckets(nodes);
	}

	/**
	 * Drops the collections without asking; the window then closes their tabs.
	 */
	@Override
	public void dropBuckets(final List collections) {
		// Copied so the background thread does not see later changes to the caller's list; each
		// element must be a NodeBase.
		final List<NodeBase> nodes = new ArrayList<>(collections);
		inBackground(() -> {
			for (final NodeBase node : nodes) {
				// The drops run one by one: a failure stops the loop, earlier drops stay done, and
				// onNodesDeleted is called for none of them.
				db(node.getServerConnection(), node.getDatabaseName()).getCollection(node.getName()).drop();
			}
			return null;
		}, result -> this.window.onNodesDeleted(nodes), this.window::showCollectionError);
	}

	@Override
	public void dropCollection(final CollectionNode collection) {
		// Goes through dropItems, so dropping a single collection still asks for confirmation.
		dropItems(Collections.singletonList(collection));
	}

	@Override
	public void dropView(final SourceDescriptor view) {
		dropItems(Collections.singletonList(view));
	}

	@Override
	public void createCollection(final DatabaseNode database, final String name, final boolean capped, final long size, final long max, final String validator,
			final String validationLevel, final String storageOptions, final String collationOptions, final String validationAction, final boolean autoIndex) {
		// Only the options that were given are sent, and the server uses its defaults for the
		// rest; for example, capped with max 0 sends capped and size but no max.
		final BasicDBObject options = new BasicDBObject();
		if (capped) {
			options.append("capped", true).append("size", size);
			if (max > 0) {
				options.append("max", max);
			}
		}
		// autoIndexId:false is sent only when autoIndex is off; otherwise the field is left out.
		if (!autoIndex) {
			options.append("autoIndexId", false);
		}
		appendParsed(options, "validator", validator);
		appendParsed(options, "storageEngine", storageOptions);
		appendParsed(options, "collation", collationOptions);
		if (!Strings.isNullOrEmpty(validationLevel)) {
			options.append("validationLevel", validationLevel);
		}
		if (!Strings.isNullOrEmpty(validationAction)) {
			options.append("validationAction", validationAction);
		}
		// The options are built on the calling thread, so malformed validator, storage or
		// collation JSON throws from this method before any thread starts.
		inBackground(() -> db(database.getServerConnection(), database.getName()).createCollection(name, options),
				result -> this.window.onCollectionCreated(database, name), this.window::showCollectionError);
	}

	@Override
	public void renameCollection(final CollectionNode collection, final String newName) {
		// On success the window renames the node; on failure only the error is shown.
		inBackground(() -> db(collection.getServerConnection(), collection.getDatabaseName()).getCollection(collection.getName()).rename(newName),
				result -> this.window.onNodeRenamed(collection, newName), this.window::showCollectionError);
	}

	/**
	 * Null or empty text adds nothing; any other text must parse as a JSON document, or
	 * BasicDBObject.parse throws.
	 */
	private static void appendParsed(final BasicDBObject options, final String key, final String json) {
		if (!Strings.isNullOrEmpty(json)) {
			options.append(key, BasicDBObject.parse(json));
		}
	}

	@Override
	public void dropDatabase(final DatabaseNode database) {
		final ServerConnection conn = database.getServerConnection();
		// conn.describe() names the server in the prompt, so the user sees which server the
		// database is dropped from.
		if (Dialogs.confirm(this.window.getShell(), "Drop Database", "Drop database\n" + database.getName() + "\non\n" + conn.describe() + " ?\n\nThis operation cannot be undone.",
				3, "&Drop Database", "&Cancel", false) != 0) {
			return;
		}
		// The window removes the database node only after dropDatabase succeeds; errors go to
		// showDropDatabaseError.
		inBackground(() -> {
			db(conn, database.getName()).dropDatabase();
			return null;
		}, result -> this.window.onDatabasesRemoved(Collections.singletonList(database)), this.window::showDropDatabaseError);
	}

	@Override
	public FileDialog getFileChooser(final Shell shell) {
		// SWT.SAVE opens the dialog in save mode.
		return new FileDialog(shell, SWT.SAVE);
	}

	/**
	 * The referenced document's id, database and collection.
	 */
	@Override
	public Triple resolveDbRef(final Container ref) {
		// The container's value must be a DBRef, or the cast throws.
		final DBRef dbRef = (DBRef) ref.getValue();
		return new Triple(dbRef.getId(), dbRef.getDatabaseName(), dbRef.getCollectionName());
	}

	@Override
	public ResultPanel createResultPanel(final Composite parent, final ResultPanelListener listener) {
		return new ResultPanel(parent, listener);
	}

	@Override
	public SchemaScanner getTaskService() {
		return this.taskService;
	}

	@Override
	public ConnectionManager getPreferences() {
		return this.connectionManager;
	}

	@Override
	public LogService getLogService() {
		return this.logService;
	}

	@Override
	public DocsViewController getConnectionManager() {
		// The names cross over: getConnectionManager returns the document operations, while
		// getPreferences above returns the connection manager.
		return this.operations;
	}

	@Override
	public OperationsManager getExplorerView() {
		return this.window.operations;
	}

	@Override
	public FileDialogService getFileDialogService() {
		// Returns a new instance on every call, unlike the services held in fields.
		return new FileDialogService();
	}

	@Override
	public DialogFactory getJobService() {
		return new DialogFactory();
	}

	/**
	 * The tool's output parser, from getReader; the tool's executable is found on the PATH.
	 */
	@Override
	public Supplier launchTool(final Shell dialogParent, final ResultProvider getReader, final String defaultCollectionName, final ToolKind toolKind,
			final Consumer onOK) {
		// Nothing is launched here: the result is a supplier that calls getReader.get each time it
		// is asked.
		return getReader::get;
	}

	private static MongoClient mongo(final ServerConnection conn) {
		return (MongoClient) conn.getClient();
	}

	private static DB db(final ServerConnection conn, final String database) {
		return mongo(conn).getDB(database);
	}

	/**
	 * Runs the work on a background thread, then hands its result, or the message of its failure,
	 * to the UI thread.
	 */
	private static <T> void inBackground(final Callable<T> work, final Consumer<T> done, final Consumer<String> failed) {
		// The display is looked up before the thread starts, and the thread uses it only through
		// asyncExec.
		final Display display = Display.getDefault();
		new NamedThread(() -> {
			try {
				final T result = work.call();
				// done runs later on the UI thread and may receive null, as loadIndex and
				// saveValidator return.
				display.asyncExec(() -> done.accept(result));
			} catch (Exception e) {
				Logger.warn(e);
				// Falls back to toString when the exception has no message, so failed never
				// receives an empty text.
				final String message = Strings.isNullOrEmpty(e.getMessage()) ? e.toString() : e.getMessage();
				display.asyncExec(() -> failed.accept(message));
			}
		}, "ConnectionController").start();
	}

	@Override
	public void openSessionById(final UUID sessionId) {
		// From here to the end, every method except getDumpService throws
		// UnsupportedOperationException, so callers must not use them on this controller.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setConnectionData(final ServerConnection conn, final Object data) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setDatabases(final List databases) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCollections(final List collections) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setColorBuckets(final CollectionNode node) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void selectSource(final SourceDescriptor source) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void runQuery(final QuerySpec spec, final String source, final boolean loadSelection, final int page, final int pageSize, final boolean showDetails,
			final boolean mergeStats, final boolean saveHistory, final String queryId, final SortSpec sort, final Optional clearFields) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void saveQuery(final QuerySpec spec) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addView(final ViewSpec spec) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setIndexes(final List indexes) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setFields(final List fields) {
		throw new UnsupportedOperationException();
	}

	@Override
	public CompletionProcessor createCompletionProcessor(final CompletionSource source) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void loadIndexDetails(final ServerConnection conn, final String namespace, final String command, final IndexSpec indexSpec, final boolean lockName,
			final String value, final Function successHandler, final Function errorHandler) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void loadValues(final ServerConnection conn, final String namespace, final String key, final String field, final Function postAction) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void loadCollectionStats(final ServerConnection conn, final String namespace, final String key, final Function postAction) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void loadCollectionStats(final ServerConnection conn, final String namespace, final String key, final SortSpec sort, final Function postAction) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ViewPane getPrimaryView() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ViewPane getSecondaryView() {
		throw new UnsupportedOperationException();
	}

	@Override
	public SearchBar getSearchBar() {
		throw new UnsupportedOperationException();
	}

	@Override
	public SettingsPanel getSettingsPanel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean updateDocuments(final ServerConnection conn, final String collection, final String label, final Criteria criteria, final String documents,
			final int match, final int limit, final Options callback, final int info) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean updateDocumentsAsync(final ServerConnection conn, final String collection, final String label, final Criteria criteria, final String documents,
			final int limit, final int callback, final Options logger, final int spec) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean updateDocuments(final ServerConnection conn, final String source, final String collection, final Criteria criteria, final String key,
			final boolean spec, final int systemIndexLimit, final int systemViewLimit, final Options options, final int systemIndexJobId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean updateDocumentsAsync(final ServerConnection conn, final String source, final String collection, final Criteria criteria, final String key,
			final boolean spec, final int systemIndexLimit, final int systemViewLimit, final Options options, final int systemIndexJobId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean deleteDocuments(final ServerConnection conn, final String database, final String collection, final Criteria spec, final String label,
			final int successText, final int errorText, final Options query, final int ctx) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean deleteDocumentsAsync(final ServerConnection conn, final String id, final String namespace, final Criteria criteria, final String buttonMessage,
			final int dialogResult, final int limit, final Options errorMessage, final int payloadJsonSb) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void insertDocuments(final ServerConnection conn, final String collection, final String label, final Criteria spec, final List filter,
			final String payloadXmlSb) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void insertDocuments(final ServerConnection conn, final String collection, final String key, final Criteria spec, final List ids) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void insertDocuments(final ServerConnection conn, final String datasource, final String collection, final Criteria spec, final List entities,
			final boolean workspace, final boolean query) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void editDocument(final ServerConnection conn, final String tag, final String text, final Criteria spec, final EditRequest edit) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void editDocument(final ServerConnection conn, final String id, final String label, final Criteria criteria, final EditRequest edit,
			final String payloadXmlSb) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void editDocumentAsync(final ServerConnection conn, final String updatedText, final String errorText, final Criteria spec, final EditRequest edit,
			final String payloadJsonSb) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void applyCriteria(final Criteria criteria) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean replaceDocument(final ServerConnection conn, final String collection, final String label, final Criteria spec, final EditRequest edit,
			final String payloadXmlSb) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clearSelection() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void selectTab(final int tab) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void showDialog(final Shell dialogParent) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Document getCollectionCache(final String qualifiedCollName) {
		throw new UnsupportedOperationException();
	}

	@Override
	public DumpService getDumpService() {
		return this.dumpService;
	}
}
