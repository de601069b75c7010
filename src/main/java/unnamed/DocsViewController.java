/*
 * Abstract controller that declares many operations taking a connection, database and collection
 * names and a result tab, and supplies the shared parts: two executors, a task-id counter and a
 * task map common to every instance. nextTaskId hands out an id, registerTask files the future and
 * task under it, and cancelTask or removeTask take the entry out, so any instance can stop a task
 * another registered. withAccess clones the controller and swaps only the access policy that
 * isReadOnly reads. Static helpers read find filters and skip/limit from call chains, and
 * groupByDocument uses separateArrayItems to split a node selection.
 */
package unnamed;

import com.mongodb.Cursor;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

public abstract class DocsViewController implements Cloneable {
	
	/**
	 * Policy every new controller starts with; only withAccess gives a copy a different one.
	 */
	public static final AccessPolicy defaultAccess = new FullAccess();

	/**
	 * Shared by all instances: maps a boxed Integer task id to a Pair of the task's Future and its
	 * BackgroundTask. registerTask adds entries, and removeTask and cancelTask take them out, so
	 * once an id is removed nothing here can reach that task any more.
	 */
	private static Map tasks = new HashMap();

	/**
	 * Read once when the class loads and fixes the size of the pooled executor below for the life
	 * of the program.
	 */
	private static final int threadCount = DriverSettings.getInstance().getThreadCount();
	/**
	 * Unbounded pool for background tasks that must start without waiting.
	 */
	protected static final ExecutorService immediateExecutor = Executors
			.newCachedThreadPool(NamedThread.threadFactory("immediate background worker thread"));
	/**
	 * Fixed-size pool for background tasks; extra tasks wait in the queue.
	 */
	protected static final ExecutorService backgroundExecutor = Executors.newFixedThreadPool(threadCount,
			NamedThread.threadFactory("pooled background worker thread"));

	/**
	 * Single source of task ids for every instance; only nextTaskId advances it.
	 */
	private static final AtomicInteger taskCounter = new AtomicInteger(0);

	/**
	 * Read by isReadOnly; withAccess sets it on a copy only, so the controller it was called on
	 * keeps its own policy.
	 */
	protected AccessPolicy accessPolicy = defaultAccess;

	/**
	 * Each construction is logged at info level; copies made through clone do not run a
	 * constructor and so are not logged.
	 */
	public DocsViewController() {
		Logger.info("new DocsViewController()");
	}

	/**
	 * Object.clone makes a shallow field copy, so the copy shares every referenced object with
	 * this controller; it succeeds because the class implements Cloneable.
	 */
	protected DocsViewController copy() throws CloneNotSupportedException {
		return (DocsViewController) super.clone();
	}

	/**
	 * Returns a copy carrying the given policy while the receiver keeps its own. A
	 * CloneNotSupportedException from copy is logged and rethrown unchecked as
	 * UnsupportedOperationException, so callers never see the checked exception.
	 */
	public DocsViewController withAccess(AccessPolicy accessPolicy) {
		try {
			DocsViewController other = this.copy();
			other.accessPolicy = accessPolicy;

			return other;
		} catch (CloneNotSupportedException e) {
			Logger.error(e, "unexpected error");
			throw new UnsupportedOperationException("Could not obtain controller", e);
		}
	}

	/**
	 * The id is autoboxed to an Integer key, matching the Integer.valueOf lookups below;
	 * registering an id that is already present replaces its earlier pair.
	 */
	protected void registerTask(int taskId, Future<?> future, BackgroundTask task) {
		tasks.put(taskId, new Pair<Future<?>, BackgroundTask>(future, task));
	}

	/**
	 * Removes a registry of the given task without cancelling it.
	 */
	public void removeTask(int taskId) {
		Pair<Future<?>, BackgroundTask> res = (Pair<Future<?>, BackgroundTask>) tasks.remove(Integer.valueOf(taskId));
		// An unknown or already removed id is only logged; in either case no task is cancelled
		// here.
		if (res == null) {
			Logger.debug("No associated task for " + taskId);
			return;
		}
		Logger.debug("Task removed for " + taskId);
	}

	/**
	 * Stops the background task, and removes the associated records.
	 */
	public boolean cancelTask(int taskId) {
		// Removing before cancelling means a second cancel of the same id finds nothing and
		// returns false.
		Pair<Future<?>, BackgroundTask> res = (Pair<Future<?>, BackgroundTask>) tasks.remove(Integer.valueOf(taskId));
		if (res == null) {
			return false;
		}
		// cancel(true) may interrupt the thread running the task; any exception it throws is
		// swallowed so the task's own cancel below still runs.
		if (res.getFirst() != null) {
			try {
				res.getFirst().cancel(true);
			} catch (Exception e) {
			}
		}
		// The task object is told to stop as well, whether or not a future was stored with it.
		if (res.getSecond() != null) {
			((BackgroundTask) res.getSecond()).cancel();
		}
		Logger.debug("task cancelled: " + taskId);
		return true;
	}

	/**
	 * Starts a thread that monitors a pending or executing task.
	 * 
	 * @param tab
	 *            the associated result tab
	 * @param task
	 *            the <code>BackgroundTask</code> to monitor
	 * @param future
	 *            the future
	 * @param taskId
	 *            the task's id, passed on to the monitor
	 */
	public void startProgressMonitor(ResultTab tab, final BackgroundTask task, Future<?> future, int taskId) {
		ProgressMonitor monitor = new ProgressMonitor(this, tab, task, future, taskId);
		// Each call starts a fresh named thread outside both executors, so the monitor is never
		// queued behind the pooled tasks.
		new NamedThread(monitor, "Worker Progress Monitor").start();
	}

	/**
	 * Ids start at 1 and rise by one per call; the lock on the counter makes the update and the
	 * read one step, so two callers never get the same id.
	 */
	protected int nextTaskId() {
		synchronized (taskCounter) {
			// Clamped at 0 on overflow: after Integer.MAX_VALUE the sum wraps to
			// Integer.MIN_VALUE, max turns it into 0, that call returns 0, and the next returns 1
			// again.
			taskCounter.set(Math.max(0, taskCounter.get() + 1));
			return taskCounter.get();
		}
	}

	public static void shutdownExecutors() {
		// shutdownNow drops queued tasks and interrupts running ones in both pools; neither pool
		// accepts new work afterwards, for any instance.
		immediateExecutor.shutdownNow();
		backgroundExecutor.shutdownNow();
	}

	public boolean isReadOnly() {
		// Delegates to the current policy, so a copy from withAccess can answer differently from
		// the controller it was made from.
		return this.accessPolicy.isReadOnly();
	}

	public abstract boolean setNodeValue(ServerConnection connection, String databaseName, String collectionName,
                                         ResultTab tab, Container parent, BsonType type, Object value);

	public abstract boolean renameNode(ServerConnection connection, String databaseName, String collectionName,
                                       ResultTab tab, Container field, String newName);

	public abstract boolean renameField(ServerConnection connection, String databaseName, String collectionName,
                                     ResultTab tab, Container field, String queryText, String newName, ResultScope scope);

	public abstract int refreshDocument(ServerConnection connection, String databaseName, String collectionName,
                                       ResultTab tab, Document document, Object projection);

	public abstract int monitorCurrentOperations(ServerConnection connection, String database, ResultTab tab, int limit,
                                 boolean reportErrors, QueryFilter filter, Runnable onDone);

	public abstract boolean loadIndexProperties(ServerConnection connection, String databaseName, String collectionName,
                                        String indexName, ResultTab tab);

	public abstract boolean insertDocument(ServerConnection connection, String database, String collection, String json,
                                         BiConsumer action);

	public abstract boolean fetchDocument(ServerConnection connection, String database, String collection, Document document, Consumer consumer);

	public abstract boolean importFile(ServerConnection connection, String database, String collection, ResultTab tab,
			Container target, final File file, final Consumer consumer);

	public abstract boolean setArrayItem(ServerConnection connection, String databaseName, String collectionName,
                                     ResultTab tab, Container valueNode, String queryText, Object value, ResultScope scope);

	public abstract String createNode(ServerConnection connection, String databaseName, String collectionName,
                                       ResultTab tab, ContainerFieldCopy parent, String queryText, BsonType type, String fieldName, Object value,
                                       ResultScope direction);

	public abstract boolean setNestedValue(ServerConnection connection, String databaseName, String collectionName,
                                         ResultTab tab, Container target, List path, int startIndex, Container valueNode, ResultScope scope, String queryText,
                                         Function validator);

	public abstract void exportFile(final Container container, final File file, final Consumer consumer, Runnable onCompletion);

	/**
	 * Builds a detached node for a new value: ARRAY and OBJECT give an ArrayField or
	 * ContainerFieldCopy and the value argument is not set on them; every other type gives a plain
	 * Container holding the value. A null type throws NullPointerException at the switch.
	 */
	protected static Container newValueNode(String name, BsonType type, Object value) {
		Container newNode;
		switch (type) {
		case ARRAY:
			newNode = new ArrayField(name);
			break;
		case OBJECT:
			newNode = new ContainerFieldCopy(name);
			break;
		default:
			newNode = new Container(name, type);
			newNode.setValue(value);
		}

		return newNode;
	}

	public abstract boolean removeField(ServerConnection connection, String databaseName, String collectionName,
                                         ResultTab tab, Container field, String query);

	public abstract boolean deleteSelectedItems(ServerConnection connection, String databaseName, String collectionName,
                                        ResultCallback callback, Function confirm, List selection);

	public abstract void removeDocuments(ServerConnection connection, String databaseName, String collectionName,
                                     String query, UiExecutor tab, Function onSuccess, Function onError);

	public abstract void updateDocuments(ServerConnection connection, String databaseName, String collectionName,
                                    String query, String update, boolean upsert, boolean multi, UiExecutor tab, Function onSuccess,
                                    Function onError);

	public abstract String serializeForClipboard(ResultTab tab, Container valueField, CopyFormat format);

	public abstract String serializeSelectionForClipboard(ResultTab tab, List selection);

	public abstract int exportSelectionToFile(ResultTab tab, List selection, ExportFormat exportFormat, Object exportSettings, boolean firstCall, Shell parentShell);

	public abstract int runCursorQuery(final ResultTab tab, final List selection, Cursor cursor, final ExportFormat exportFormat, Object exportSettings,
                                       final boolean firstCall, Shell parentShell);

	public abstract boolean addArrayElement(ServerConnection connection, String databaseName, String collectionName,
                                         ResultTab tab, ArrayField arrayField, BsonType type, Object value);

	public abstract boolean popArrayElement(ServerConnection connection, String databaseName, String collectionName,
                                         ResultTab tab, ArrayField arrayField, boolean last);

	public abstract boolean removeArrayElement(ServerConnection connection, String databaseName, String collectionName,
                                            ResultTab tab, ArrayField arrayField, String name);

	public abstract boolean updateFromJson(ServerConnection connection, String databaseName, String collectionName,
                                           ResultTab tab, Document document, String json);

	public abstract int find(ServerConnection connection, String database, String collection, ResultTab tab, String query,
                                    String keys, String sort, int skip, int limit, int batchSize, int requestedStart);

	public abstract int updateSelection(ServerConnection connection, String databaseName, String collectionName, ResultTab tab,
                                        List methodCalls, int batchSize, int requestedSkip);

	public abstract int explainQuery(ServerConnection connection, String db, String coll, List methodCalls, ResultTab resultTab);

	/**
	 * A cursor on the collection from a find call and the cursor methods that follow it, as a
	 * shell tab or a SQL query gives them.
	 */
	public abstract DBCursor buildFindCursor(List methodCalls, DBCollection collection);

	public abstract int fetchMore(ServerConnection connection, String databaseName, String collectionName,
                                   Object cursor, int batchType, int max, int fromIndex, ResultTab tab);

	public abstract int findOne(ServerConnection connection, String databaseName, String collectionName,
                                      ResultTab tab, String query, String keys);

	public abstract int forEachEntry(ServerConnection connection, String databaseName, String collectionName,
                                       ResultTab tab, Object documentId, BiConsumer action);

	public abstract int count(ServerConnection connection, String db, String coll, UiExecutor tab, String query,
                                  int skip, int limit, ResultCallback callback) throws InputParseException;

	public abstract int fetchPageCount(ServerConnection connection, String databaseName, String collectionName,
                                ResultTab tab, List methodCalls, ResultCallback callback);

	public abstract int explainFind(ServerConnection connection, String databaseName, String collectionName,
                                     ResultTab tab, String query, String keys, String sort, int skip, int limit);

	public abstract List importBson(ServerConnection connection, OperationsManager operationsManager, ParentOperation callback,
                                        Object batch);

	public abstract int importSqlTable(ServerConnection connection, ParentOperation callback, Object config);

	public abstract int exportItem(ServerConnection connection, ExportItem context, final ParentOperation callback,
                                        final Map idParents, final Map synthIdParents);

	/**
	 * Saves using the same parent operation for every id.
	 */
	public int save(ServerConnection connection, ExportItem context, final ParentOperation callback) {
		// Each lambda ignores its argument, a name in the first and an id pair in the second, and
		// returns callback.
		return this.exportItem(connection, context, callback,
				new OperationMap((Function<String, ParentOperation>) name -> callback),
				new OperationMap((Function<Pair, ParentOperation>) ids -> callback));
	}

	public abstract ControllerHandler readerFactory();

	public abstract ControllerHandler getDefaultBackgroundOperations();

	public abstract int exportToFile(ServerConnection connection, String databaseName, String collectionName,
                                      ResultTab tab, String filePath, final ExportFormat format, ExportTarget exportTarget, String query,
                                      String keys, String sort, int skip, int limit);

	public abstract int executeBatch(ServerConnection connection, String databaseName, String collectionName,
                                     ResultTab tab, String filePath, final ExportFormat exportFormat, final ExportTarget exportTarget,
                                     List methodCalls, int skip, int limit);

	public abstract int createExportJobFromList(List batch, ResultTab statsTab, ExportFormat exportFormat,
                                     String resultVariableName, Cursor cursor, ExportTarget exportTarget);

	public abstract int exportSelection(List selection, ResultTab tab, String resultVariableName, ExportFormat exportFormat, ExportTarget exportTarget);

	public abstract int exportCursor(final ResultTab tab, final List selection, Cursor cursor, ServerConnection connection,
                                     String databaseName, String collectionName, ExportTarget exportTarget, ConnectionManager manager);

	public abstract int exportQueryResults(ServerConnection connection, String databaseName, String collectionName, ResultTab tab,
                                    String query, String keys, String sort, int skip, int limit, ServerConnection targetConnection,
                                    String targetDatabase, String targetCollection, boolean closeTarget, ExportTarget exportTarget,
                                    ConnectionManager manager, boolean isCopy);

	public abstract int exportListResults(ServerConnection connection, String databaseName, String collectionName, ResultTab tab,
                                        List methodCalls, int skip, int limit, ServerConnection targetConnection, String targetDatabase,
                                        String targetCollection, boolean closeTarget, ExportTarget exportTarget, ConnectionManager manager,
                                        boolean isCopy);

	public abstract int copyCollectionData(ServerConnection connection, String databaseName, String collectionName,
                                       ResultTab resultTab, ServerConnection targetConnection, String targetDatabase, String targetCollection, DuplicateHandling duplicate,
                                       boolean truncate, ConnectionManager manager, final boolean copyIndices);

	public abstract int copyView(ViewInfo info, ResultTab tab, ServerConnection connection, String databaseName,
                                     String viewName);

	public abstract int exportRows(List objects, ResultTab tab, ServerConnection connection, String databaseName,
                                   String collectionName, ExportTarget exportTarget, ConnectionManager manager);

	public abstract int exportQueryToFile(ServerConnection connection, String databaseName, String collectionName,
                                        final ResultTab resultTab, final ExportFormat format, final ExportTarget exportTarget, String query, String keys, String sort,
                                        int skip, int limit, final Shell shell);

	public abstract int exportListToFile(ServerConnection connection, String databaseName, String collectionName,
                                        final ResultTab resultTab, final ExportFormat format, final ExportTarget exportTarget, List methodCalls, int skip, int limit,
                                        final Shell shell);

	public abstract int importJson(ServerConnection connection, String databaseName, String collectionName,
                                     ResultTab tab, ImportSource source, DuplicateHandling duplicate);

	public abstract int importCsv(ReadableSource source, CsvOptions options, ServerConnection connection, String databaseName,
                                  String collectionName, ResultTab tab, DuplicateHandling duplicate);

	public abstract int validateJson(String path, ResultTab tab);

	public abstract int importFromCollection(ServerConnection connection, String databaseName, String collectionName,
                                           ResultTab tab, ServerConnection sourceConnection, String sourceDatabase, String sourceCollection,
                                           DuplicateHandling duplicate, ConnectionManager manager);

	public abstract ConnectionManager getConnectionManager();

	public abstract boolean validateJson(String json);

	public abstract String describeNode(Container node, FieldNameMode format);

	/**
	 * Splits the selected nodes into whole documents and, per document, the
	 * remaining nodes grouped by {@link #separateArrayItems(List)}. Nodes of a
	 * document that is itself selected are dropped.
	 */
	protected void groupByDocument(List nodes, LinkedHashSet documents, LinkedHashMap nodesByDocument, Triple counts) {
		// Insertion-ordered, so documents keep the order in which their first selected node
		// appears.
		LinkedHashMap grouped = new LinkedHashMap<>();
		for (Container node : (List<Container>) nodes) {
			// A selected whole document goes into the caller's set and never into a group.
			if (node instanceof Document) {
				documents.add((Document) node);
				continue;
			}
			Document document = node.getDocument();
			// A node that has no owning document is dropped from every output.
			if (document != null) {
				List documentNodes = (List) grouped.get(document);
				if (documentNodes == null) {
					documentNodes = new ArrayList<>();
					grouped.put(document, documentNodes);
				}
				documentNodes.add(node);
			}
		}
		// Done after the scan so the order of selection does not matter: a document's nodes are
		// dropped whether they came before or after the document itself.
		for (Document document : (LinkedHashSet<Document>) documents) {
			grouped.remove(document);
		}
		// Counts what separateArrayItems leaves: top-level nodes plus each array's recorded
		// indexes. Example: a document with fields a and a.b selected plus items 0 and 2 of array
		// c keeps only a as a node, records [0, 2] for c, and counts 1 + 2 = 3.
		int nodeCount = 0;
		for (Document document : (Set<Document>) grouped.keySet()) {
			Pair pair = this.separateArrayItems((List) grouped.get(document));
			if (pair != null) {
				nodesByDocument.put(document, pair);
				nodeCount += ((List) pair.getFirst()).size();
				for (ArrayField array : (Set<ArrayField>) ((Map) pair.getSecond()).keySet()) {
					nodeCount += ((List) ((Map) pair.getSecond()).get(array)).size();
				}
			}
		}
		// The set and map are filled in place and not cleared first, so entries the caller put in
		// earlier are included in these counts.
		int documentCount = documents.size();
		int groupCount = nodesByDocument.size();
		// counts is optional; when given, first is whole documents, second is nodes and array
		// indexes, third is documents with a partial selection.
		if (counts != null) {
			counts.first = documentCount;
			counts.second = nodeCount;
			counts.third = groupCount;
		}
	}

	/**
	 * Returns the distinct owning documents in first-seen order, skipping null nodes and nodes
	 * whose document is null.
	 */
	protected LinkedHashSet collectDocuments(List nodes) {
		LinkedHashSet documents = new LinkedHashSet<>();
		for (Container node : (List<Container>) nodes) {
			if (node != null) {
				Document document = node.getDocument();
				if (document != null && !documents.contains(document)) {
					documents.add(document);
				}
			}
		}
		return documents;
	}

	/**
	 * Keeps only the outermost nodes and moves array items out of them.
	 * 
	 * @return a pair of the remaining nodes and a map from each array to the
	 *         indexes of its selected items
	 */
	protected Pair separateArrayItems(List nodes) {
		// Compares each node with every node in the list and keeps it only if it lies under none
		// of them; with a and a.b selected only a stays.
		List topNodes = new ArrayList<>();
		for (Container node : (List<Container>) nodes) {
			boolean nested = false;
			for (Container other : (List<Container>) nodes) {
				if (node.isDescendantOf(other)) {
					nested = true;
					break;
				}
			}
			if (!nested) {
				topNodes.add(node);
			}
		}
		Map indexesByArray = new HashMap<>();
		int i = 0;
		// Removes array items from the list in place; i advances only when nothing was removed,
		// because a removal shifts the next node into slot i.
		while (i < topNodes.size()) {
			Container node = (Container) topNodes.get(i);
			if (node.isArrayItem()) {
				topNodes.remove(i);
				// An array item whose parent is not an ArrayField is still removed but recorded
				// nowhere.
				if (!(node.getParent() instanceof ArrayField)) {
					continue;
				}
				ArrayField array = (ArrayField) node.getParent();
				List indexes = (List) indexesByArray.get(array);
				if (indexes == null) {
					indexes = new ArrayList<>();
					indexesByArray.put(array, indexes);
				}
				// Item names are parsed as decimal indexes; a non-numeric name is skipped, yet its
				// array keeps the entry created above, possibly with an empty list.
				try {
					indexes.add(Integer.valueOf(Integer.parseInt(node.getName())));
				} catch (NumberFormatException e) {
				}
				continue;
			}
			i++;
		}
		return new Pair(topNodes, indexesByArray);
	}

	/**
	 * Reads the <code>skip</code> and <code>limit</code> calls that follow the
	 * first call of a chain.
	 * 
	 * @return a pair of skip and limit, each <code>null</code> if absent
	 */
	public static Pair getSkipAndLimit(List calls) {
		// Starts at index 1, so the leading call is never read even if it is named skip or limit.
		// When either appears twice the later call wins: find().limit(5).limit(10) gives limit 10.
		// Only the first argument is read, so a call with no arguments throws
		// IndexOutOfBoundsException from get(0).
		Number skip = null;
		Number limit = null;
		for (int i = 1; i < calls.size(); i++) {
			MethodCall call = (MethodCall) calls.get(i);
			if ("limit".equals(call.getMethodName())) {
				limit = CertificateUsageCodec.parseNumber(CertificateUsageCodec.asString(call.getArguments().get(0)));
			} else if ("skip".equals(call.getMethodName())) {
				skip = CertificateUsageCodec.parseNumber(CertificateUsageCodec.asString(call.getArguments().get(0)));
			}
		}
		return new Pair(skip, limit);
	}

	/**
	 * Returns the filter of the leading <code>find</code> call of a chain.
	 */
	public static String getFindFilter(List calls) {
		// A null or empty chain returns an empty string rather than throwing.
		if (calls != null && !calls.isEmpty()) {
			MethodCall call = (MethodCall) calls.get(0);
			// Any other leading method is rejected with IllegalArgumentException.
			if (!"find".equals(call.getMethodName())) {
				throw new IllegalArgumentException("Method call chain must start with find command.");
			}
			List arguments = call.getArguments();
			// A find with no arguments yields "{}".
			if (arguments.isEmpty()) {
				return "{}";
			}
			// Arguments after the first are logged and then ignored.
			if (arguments.size() > 1) {
				Logger.warn("this find call has more than 1 arguments, only the 1st will be used");
			}
			// The argument is returned through toString, so the text depends on that argument's
			// own type.
			return arguments.get(0).toString();
		}
		return "";
	}

	public abstract int transferAll(List nodes, List targets, CopyDirection mode, boolean move, ServerConnection connection,
                                    String databaseName, String collectionName, ServerConnection targetConnection, String targetDatabase,
                                    String targetCollection, ResultTab tab, boolean confirm, boolean refresh);

	public abstract boolean transferNode(Container node, CopyDirection mode, Object target, ServerConnection connection,
                                         String databaseName, String collectionName, ServerConnection targetConnection, String targetDatabase,
                                         String targetCollection, ResultTab tab, boolean refresh);

	public abstract boolean transferNodes(List nodes, CopyDirection mode, Object target, ServerConnection connection,
                                          String databaseName, String collectionName, ServerConnection targetConnection, String targetDatabase,
                                          String targetCollection, ResultTab tab, boolean refresh);

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return this.copy();
	}
}
