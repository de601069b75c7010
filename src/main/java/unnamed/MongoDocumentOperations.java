/*
 * Turns document-viewer actions into MongoDB work through the legacy driver API. The actions cover
 * editing, renaming, adding and removing fields and array elements, inserting, refreshing,
 * finding, paging, counting and explaining queries, deleting, and importing, exporting and copying
 * data. Most edits follow one path: find the node's root document and its _id, build a query and
 * an update as BasicDBObjects, often change the model and view at once, then hand a task and a
 * callback to submitOperation or AsyncCommandRunner. Longer work draws an id from nextTaskId,
 * submits to the inherited immediateExecutor or backgroundExecutor, then calls registerTask and
 * startProgressMonitor with that same id, which is also what the method returns. JSON inputs are
 * parsed with JsonParser and parse errors are tagged with the position of the failing argument,
 * while buildFindCursor replays a shell-style find(...) method chain onto a DBCursor.
 */
package unnamed;

import com.google.common.base.Strings;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.Cursor;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.ReadPreference;
import com.mongodb.Tag;
import com.mongodb.TagSet;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.math3.util.Pair;
import org.bson.BSONObject;
import org.bson.types.BasicBSONList;
import org.bson.types.Binary;
import org.bson.types.ObjectId;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * Extends DocsViewController, from which come the executors, the task registry (nextTaskId,
 * registerTask, removeTask), groupByDocument, collectDocuments, newValueNode and
 * startProgressMonitor used throughout; none of these are declared in this class.
 */
public class MongoDocumentOperations extends DocsViewController
{
    protected static final boolean ENABLED = true;

    /**
     * The manager given to the constructor and returned by getConnectionManager. Most methods take
     * a ServerConnection parameter that is also named connection and shadows this field, so inside
     * them connection means the per-call server connection, not this manager.
     */
    protected ConnectionManager connection;

    /**
     * Keeps the manager exactly as given; it is not checked for null.
     */
    public MongoDocumentOperations( final ConnectionManager connection )
    {
        this.connection = connection;
    }

    /**
     * Sets a new value on a field and stores it in the database.
     */
    @Override
    public boolean setNodeValue( final ServerConnection         connection,
                                 final String database,
                                 final String                   collection,
                                 final ResultTab                resultTab,
                                 final Container                container,
                                 final BsonType                 type,
                                 final Object                   newValue )
    {
        // Optimistic edit: the model and tree node change at once and the $set is sent afterwards
        // in the background, with ApplyValueTask as the callback. Returns true once the job is
        // submitted, not when the write succeeds; false means the model was left as it was.
        DocumentConverter toId = new DocumentConverter();

        // Read before any change so it can be handed to revertField on early failure and to
        // ApplyValueTask along with the container.
        Object oldValue = container.getValue();

        // A null value is refused outright, before any revert, because there is nothing to store.
        if ( null == newValue ) {
            return false;
        }
        else if ( newValue.equals( oldValue ))
        {
            // Values that are equal by equals make the edit a no-op and skip the database round
            // trip.
            return false;
        }
        else
        {
            // get document and id from the data model
            Document rootDoc = container.getRootDocument();
            // Without a root document there is no _id to address, so the view is reverted to
            // oldValue with a message.
            if ( null == rootDoc )
            {
                Logger.debug( "updateFieldValue: Empty document root!" + " (" + container.getPath() + ")" );
                resultTab.revertField( container, oldValue, "Internal error" );
                return false;
            }
            // The whole update is keyed on the root document's _id; a projection that leaves _id
            // out makes the edit impossible, which is the case the message names.
            Object docId = rootDoc.getId( toId );
            if ( null == docId )
            {
                Logger.debug( "updateFieldValue: No document id was found (" + container.getPath() + ")" );
                resultTab.revertField( container, oldValue, "_id field is currently excluded." );
                return false;
            }

            // update database
            BasicDBObject query  = new BasicDBObject( "_id", docId );
            // The container's dotted path targets the nested field directly: path a.b and value 5
            // give {$set: {"a.b": 5}}, leaving the rest of the document untouched.
            BasicDBObject update = new BasicDBObject( "$set", new BasicDBObject( container.getPath(), newValue ));

            // update data model
            container.setValue( newValue );
            // Model and type are updated before the job is submitted, so the view shows the new
            // value while the write is still in flight; setting the type together with the value
            // keeps both describing the new content.
            container.setBsonType( type );

            // update view
            resultTab.refreshNode( container ) ;

            // register job
            ApplyValueTask callbackRunnable = new ApplyValueTask(this, resultTab, container, oldValue);
            // multi=false and refreshView=true, so only the document matched by _id is updated.
            submitOperation(createUpdateOperation(connection, database, collection, query, update, false, true ), resultTab, callbackRunnable);

            return true;
        }
    }

    /**
     * Renames a field of the current document.
     */
    @Override
    public boolean renameNode( final ServerConnection         connection,
                               final String database,
                               final String                   collection,
                               final ResultTab                resultTab,
                               final Container container,
                               final String                   newName )
    {
        // Two paths: a plain field is renamed with $rename, while a field reached through an array
        // index goes through ArrayElementRenameOperation, because $rename cannot address fields
        // inside array elements. In both cases model and view change before the job runs, and true
        // means only that the job was submitted.
        final String errorTitle = "Rename failed";

        final String oldName = container.getName();
        // Old name and old path are captured now because setName below changes what getName and
        // getPath return.
        final String oldPath = container.getPath();
        if (oldName.equals (newName))
        {
            return false;
        }
        else if (-1 != newName.indexOf ('.'))
        {
            // A dot in a field name would be read as a path separator by update operators, so such
            // names are refused before anything changes.
            resultTab.showError( errorTitle, "Field names cannot contain a '.'" );
            return false;
        }

        // get document from datamodel
        DocumentConverter toId  = new DocumentConverter();
        Document  rootDoc       = container.getRootDocument();
        if (null == rootDoc)
        {
            Logger.error ("rename field: Empty document root!");
            resultTab.revertField (container, oldName, "Internal error");
            return false;
        }
        // Checked before the branch, so a missing _id reverts the name without touching the model.
        Object docId = rootDoc.getId (toId);
        if (null == docId)
        {
            Logger.error ("rename field: No document _id was found");
            resultTab.revertField (container, oldName, "_id field is currently excluded.");
            return false;
        }

        // update database
        BasicDBObject query  = new BasicDBObject ("_id", docId);
        AsyncCallback callbackRunnable;
        ReadOnlyGuardedOperation runnable;
        // A null array index sends the field down the $rename route; a non-null one means the
        // field sits under an array element.
        if ( null == container.getArrayIndex() )
        {
            // update data model
            container.setName( newName );
            // update view
            resultTab.refreshNode( container ) ;
            // register job
            callbackRunnable = new RenameTask(this, resultTab, container, oldName);
            // Read after setName so the path ends in the new name: old path a.b renamed to c gives
            // {$rename: {"a.b": "a.c"}}.
            final String newPath = container.getPath();
            BasicDBObject update = new BasicDBObject ("$rename", new BasicDBObject (oldPath, newPath));
            // createPathUpdateOperation also receives newPath, with refreshView=true.
            runnable = createPathUpdateOperation(connection, database, collection, query, update, newPath, true);
        }
        else
        {
            final Container parent = container.getParent();
            // The parent is checked before setName, so this failure leaves the model and view
            // unchanged.
            if ( null == parent )
            {
                resultTab.showError( errorTitle, "Could not find parent of field" );
                return false;
            }
            // The parent's key path is handed to the operation as its array-filter argument,
            // together with docId and both the old and new names and paths.
            final List arrayFilters = parent.getKeyPath();

            // update data model
            container.setName( newName );
            final String newPath = container.getPath();
            // update view
            resultTab.refreshNode( container ) ;
            // callback function
            callbackRunnable = new FieldRenameCallback(this, resultTab, container);
            // job
            runnable = new ArrayElementRenameOperation(this, connection, database, collection, query, docId, arrayFilters, newName, oldName, oldPath, newPath);
        }
        // Whichever branch ran, the task and its callback start the same way.
        submitOperation(runnable, resultTab, callbackRunnable);

        return true;
    }

    /**
     * Re-reads one document by _id and hands it to AsyncFetchListener, which is built with the
     * task id and the model Document being refreshed. Returns the task id, or -1 after showing an
     * error when the document has no _id.
     */
    @Override
    public int refreshDocument( final ServerConnection connection,
                               final String database,
                               final String collection,
                               final ResultTab resultTab,
                               final Document doc,
                               final Object newDoc )
    {

        // get _id to create query
        DocumentConverter toId = new DocumentConverter();
        // The id comes from the model's document, not from newDoc.
        Object oid = doc.getId( toId );
        if ( null == oid )
        {
            String msg = "_id field is currently excluded.";
            resultTab.showError( "Failed to retrieve document", msg );
            Logger.debug( "refreshDocument: " + msg + " (" + doc.toString() );
            return -1;
        }

        // retrieve new document version
        BasicDBObject query = new BasicDBObject( "_id", oid );
        // Drawn before the listener is built because the listener carries it; the same id is then
        // used for registerTask and startProgressMonitor.
        int newTaskId = nextTaskId();
        AsyncFetchListener callbackRunnable = new AsyncFetchListener( this, newTaskId, resultTab, doc, oid );
        BasicDBObject projection = null;
        // newDoc matters only as a projection: a BasicDBObject limits the returned fields,
        // anything else leaves projection null and the whole document is read.
        if ( newDoc instanceof BasicDBObject )
        {
            projection = (BasicDBObject) newDoc;
        }
        Logger.debug ("q=" + query + " k=" + newDoc);
        DocumentRetriever runnable = new DocumentRetriever( (MongoClient) connection.getClient(), connection.describe(), database, collection, query, projection,
                null, 0, 0, 0, callbackRunnable );
        // Runs on immediateExecutor like the other interactive reads here, while most export,
        // import and copy jobs use backgroundExecutor.
        Future future = immediateExecutor.submit( runnable );
        // Registered under the id first and monitored under the same id second; every
        // task-starting method in this class keeps that order.
        registerTask( newTaskId, future, runnable );
        startProgressMonitor( resultTab, runnable, future, newTaskId );
        return newTaskId;
    }

    /**
     * Inserts the document given as JSON, adding an {@code _id} if it has none, and hands the result to {@code func}.
     */
    @Override
    public boolean insertDocument (final ServerConnection connection, final String database, final String collection, final String json, BiConsumer func)
    {
        // Parsing happens on the calling thread, so a malformed JSON text fails here before any
        // task starts.
        JsonParser parser = new JsonParser( );
        BasicDBObject bson = parser.parse( json );

        // A fresh ObjectId is added when _id is missing, so the model Document built below and the
        // inserted data carry the same _id.
        if ( !bson.containsField( "_id" ) )
        {
            bson.put( "_id", new ObjectId() );
        }

        Document doc = DocumentConverter.createDocument( bson, "" );

        // The insert operation reports an id string; the handler pairs it with the model Document
        // built above and passes both to func.
        Consumer<String> handler = id -> {
           func.accept( id, doc );
        };
        AsyncCommandRunner.runWithCallback( new InsertDocumentOperation( this, connection, database, collection, bson ), handler);

        // true only says the insert was started; the outcome arrives through func.
        return true;
    }

    /**
     * Creates a new handler to display query results.
     */
    public RetrievalListener createResultHandler( ResultTab resultTab, int newTaskId, boolean showResults )
    {
        // Used by find, updateSelection, fetchMore and findOne, each of which passes
        // showResults=true.
        return new ResultCallbackDispatcher( this, resultTab, newTaskId, showResults );
    }

    /**
     * Adds i to skip without overflowing int. E.g. skip=20 and i=30 give 50;
     * skip=Integer.MAX_VALUE-5 and i=10 throw because MAX_VALUE-10 < skip. A negative i is
     * refused, so the skip can only grow.
     */
    private static int addSkip( final int skip, final int i ) {
        if ( i < 0 )
        {
            throw new IllegalArgumentException("Cant increase skip by a negative value");
        }
        else if ( Integer.MAX_VALUE - i < skip ) {
            throw new IllegalArgumentException( "Exceeded maximum skip value" );
        }
        else
        {
            return skip + i;
        }
    }
    /**
     * Positions a query on its last page: it counts the matches, subtracts the current skip, caps
     * the result by the current limit and moves the skip forward so that one batch remains.
     * Returns (skip, limit, start), where start is the offset inside the current window.
     */
    private static Triple computeSkipAndLimit( final DBCollection collection,
                                                        final DBObject currentQuery,
                                                        final int currentSkip,
                                                        final int currentLimit,
                                                        final int batchSize )
    {
        // A count round trip on the calling thread, made before any task exists for this request.
        final long total = collection.count( currentQuery );
        // Clamped at 0 when the skip is already past the last match, e.g. 10 matches and a skip of
        // 25 give 0.
        final long availableCount = Math.max( total - currentSkip, 0 );
        // The count is a long but cursor skip and limit are ints, so more than Integer.MAX_VALUE
        // remaining matches cannot be positioned.
        if ( availableCount > Integer.MAX_VALUE )
        {
            throw new IllegalArgumentException( "Current query returns too many documents (more than " + Integer.MAX_VALUE
                    + "). Cannot skip to the end.\n\nPlease refine your query." );
        }
        else
        {
            // All matches from query
            final int availableLimit;
            // A positive limit narrows the window; zero or less means no limit, so everything
            // available counts.
            if ( currentLimit > 0 )
            {
                availableLimit = Math.min( currentLimit, (int) availableCount );
            }
            else
            {
                availableLimit = (int) availableCount;
            }

            // Set limit to batch size, increase offset so that we always see the last page of the query
            final int nextStart = Math.max( 0, availableLimit - batchSize );
            final int nextSkip = addSkip( currentSkip, nextStart );

            // The returned limit is the batch size, so the cursor reads exactly one page.
            return new Triple( nextSkip, batchSize, nextStart );
        }
    }

    @Override
    @SneakyThrows
    public int find (final ServerConnection connection, final String database,
                            final String collection, final ResultTab resultTab, final String currentQuery,
                            final String keysWantedJson, final String currentSort, final int currentSkip,
                            final int currentLimit, final int batchSize, final int requestedStart )
    {
        // Parse JSON to Mongo DBObjects
        int taskId = nextTaskId();
        // The id and result handler are created before parsing, so a parse failure leaves an id
        // drawn with no task registered under it.
        RetrievalListener onDone = createResultHandler( resultTab, taskId, true);
        BasicDBObject query = null;
        JsonParser parser = new JsonParser( );
        // A blank text leaves the object null; a parse error is tagged with its argument position
        // (0 query, 1 projection, 2 sort) and rethrown so the caller can point at the input that
        // failed.
        try { if (!currentQuery.trim().isEmpty())      query      = parser.parse (currentQuery); } catch (InputParseException e) { e.setArgumentIndex(0); throw e; }
        BasicDBObject keys = null;
        try { if (!keysWantedJson.trim().isEmpty())    keys       = parser.parse (keysWantedJson); } catch (InputParseException e) { e.setArgumentIndex(1); throw e; }
        BasicDBObject sort = null;
        try { if (!currentSort.trim().isEmpty())       sort       = parser.parse (currentSort); } catch (InputParseException e) { e.setArgumentIndex(2); throw e; }

        int skip;
        int limit;
        final int start;

        if ( -1 != requestedStart )
        {
            // E.g. currentSkip 10, requestedStart 40, currentLimit 100 give skip 50 and limit 60,
            // the part of the window left after that offset. With currentLimit 30 the limit would
            // be -10, so the call throws instead.
            skip = addSkip( currentSkip, requestedStart );;
            // reuse limit parameter passed in gui
            if ( currentLimit > 0 )
            {
                limit = currentLimit - requestedStart;
                if (limit <= 0 )
                {
                    throw new IllegalArgumentException( "Exceeded limit" );
                }
            }
            else
            {
                // A non-positive limit is passed on unchanged.
                limit = currentLimit;
            }
            start = requestedStart;
        }
        else
        {
            // figure number of documents in resultset and structure the query accordingly
            DBCollection collection2Search = ((MongoClient) connection.getClient()).getDB (database).getCollection (collection);
            // Runs a count against the collection synchronously before the task is submitted; the
            // arithmetic is in computeSkipAndLimit.
            Triple result = computeSkipAndLimit ( collection2Search, query, currentSkip, currentLimit, batchSize);
            skip = (int) result . first;
            limit = (int) result . second;
            start = (int) result . third;
        }

        // The logged range, start to start+batchSize-1, is the set of rows the page is expected to
        // cover.
        Logger.debug (String.format ("starting new query (%d , %d): q= %s p=%s s=%s skip=%d limit=%d", start, start + batchSize - 1, currentQuery, keysWantedJson, currentSort, skip, limit));
        PagedDocumentRetriever runnable = new PagedDocumentRetriever ((MongoClient) connection.getClient(), connection.describe(), database,
                collection, query, keys, sort, skip, limit, 0, batchSize, start, onDone );

        Future future = immediateExecutor.submit( runnable );
        registerTask( taskId, future, runnable );
        startProgressMonitor( resultTab, runnable, future, taskId );

        return taskId;
    }

    /**
     * Same paging as find, but the query comes from a parsed shell method chain that
     * buildFindCursor turns into a DBCursor; skip and limit are read from that cursor and written
     * back to it rather than passed separately.
     */
    @Override
    public int updateSelection (final ServerConnection connection, final String database, final String collection,
                                final ResultTab resultTab, final List methodArgChain,
                                final int batchSize, final int requestedSkip )
    {
        DBCollection collection2Search = ((MongoClient) connection.getClient()).getDB (database).getCollection (collection);
        // buildFindCursor throws IllegalArgumentException for a bad chain, before any task id is
        // drawn.
        DBCursor cursor = buildFindCursor( methodArgChain, collection2Search );

        int taskId = nextTaskId();
        RetrievalListener onDone = createResultHandler( resultTab, taskId, true);

        final int start;
        if ( -1 != requestedSkip )
        {
            // The skip set by the chain is read through CursorOptions; the limit comes straight
            // from the cursor.
            int currentSkip = CursorOptions.getSkip(cursor);
            int currentLimit = cursor.getLimit();
            int skip = addSkip( currentSkip, requestedSkip) ;
            int limit;
            // reuse limit parameter passed in gui
            if ( currentLimit > 0 )
            {
                limit = currentLimit - requestedSkip;
                if (limit <= 0 )
                {
                    throw new IllegalArgumentException( "Exceeded limit" );
                }
            }
            else
            {
                limit = currentLimit;
            }
            start = requestedSkip;

            // These calls replace whatever skip and limit the method chain set, so the cursor now
            // covers only the requested part of the window.
            cursor.skip( skip );
            cursor.limit( limit );
        }
        else
        {
            // figure number of documents in resultset and structure the query accordingly
            Triple result = computeSkipAndLimit ( collection2Search, cursor.getQuery(), CursorOptions.getSkip(cursor), cursor.getLimit(), batchSize);
            // The count uses the cursor's own query, skip and limit, so the last page respects the
            // chain's filter and range.
            cursor.skip( (int) result . first );
            cursor.limit( (int) result . second );
            start = (int) result . third;
        }

        // Logs skip and limit as read back from the cursor after adjustment.
        Logger.debug (String.format ("starting new query (%d , %d): q=%s p=%s s=%d l=%d", start, start + batchSize - 1, cursor.getQuery(), cursor.getKeysWanted(), CursorOptions.getSkip(cursor), cursor.getLimit() ));

        PagedDocumentRetriever runnable = new PagedDocumentRetriever( (MongoClient) connection.getClient(),
                connection.describe(), database, collection, cursor, onDone, batchSize, start);

        Future future = immediateExecutor.submit( runnable );
        registerTask( taskId, future, runnable );
        startProgressMonitor( resultTab, runnable, future, taskId );

        return taskId;

    }

    /**
     * Starts a new task to render the next {@code batchSize} results for an existing query.
     *
     * @return new task id
     */
    @Override
    public int fetchMore (final ServerConnection connection, final String database, final String collection,
                           final Object currentQueryObj,
                           final int requestedSkip, final int currentLimit, final int batchSize, final ResultTab resultTab )
    {
        // Prevent kill by ClassCastException
        if ( !(currentQueryObj instanceof DBCursor) )
        {
            // -1 reports that no task was started and no task id was drawn.
            return -1;
        }

        // The cursor from an earlier read is reused as the query; requestedSkip, currentLimit and
        // batchSize go to LimitedDocumentRetriever as given.
        DBCursor query = (DBCursor) currentQueryObj;

        int taskId = nextTaskId();
        RetrievalListener onDone = createResultHandler( resultTab, taskId, true);

        Logger.debug (String.format ("retrieving next page (%d , %d): q= %s p=%s", currentLimit, currentLimit + batchSize - 1, query.getQuery(), query.getKeysWanted()));

        LimitedDocumentRetriever runnable = new LimitedDocumentRetriever( (MongoClient) connection.getClient(), connection.describe(), database, collection, query, requestedSkip, currentLimit, batchSize, onDone );

        Future future = immediateExecutor.submit( runnable );
        registerTask( taskId, future, runnable );
        startProgressMonitor( resultTab, runnable, future, taskId );

        return taskId;
    }

    /**
     * Reads one matching document with the same parse-and-tag steps as find, but with no sort,
     * skip or limit.
     */
    @Override
    @SneakyThrows
    public int findOne( final ServerConnection connection, final String database, final String collection, final ResultTab resultTab, final String currentQuery, final String keysWantedJson )
    {
        // Parse JSON to Mongo DBObjects
        int taskId = nextTaskId();
        RetrievalListener onDone = createResultHandler( resultTab, taskId, true);
        BasicDBObject query = null;
        JsonParser parser = new JsonParser( );
        try { if (!currentQuery.trim().isEmpty())      query      = parser.parse (currentQuery); } catch (InputParseException e) { e.setArgumentIndex(0); throw e; }
        BasicDBObject keys = null;
        try { if (!keysWantedJson.trim().isEmpty())    keys       = parser.parse (keysWantedJson); } catch (InputParseException e) { e.setArgumentIndex(1); throw e; }

        Logger.debug ("q=" + currentQuery + " k=" + keysWantedJson);

        SingleDocumentRetriever runnable = new SingleDocumentRetriever( (MongoClient) connection.getClient(), connection.describe(), database,
                collection, query, keys, onDone);

        Future future = immediateExecutor.submit( runnable );
        registerTask( taskId, future, runnable );
        startProgressMonitor( resultTab, runnable, future, taskId );

        return taskId;
    }

    /**
     * Retrieves the document with the given {@code _id}.
     */
    @Override
    public int forEachEntry ( final ServerConnection connection, final String database, final String collection, final ResultTab resultTab,
                              final Object objectId, final BiConsumer callback )
    {
        // Reads the document whose _id equals objectId with no projection and delivers it through
        // BiConsumerResultCallback to the given callback.
        int taskId = nextTaskId();
        BiConsumerResultCallback onDone = new BiConsumerResultCallback( this, taskId, resultTab, callback );

        BasicDBObject query = new BasicDBObject("_id", objectId);
        Logger.debug("getDoc: q=" + query);

        SingleDocumentRetriever runnable = new SingleDocumentRetriever((MongoClient) connection.getClient(), connection.describe(), database,
                collection, query, null, onDone);

        Future future = immediateExecutor.submit( runnable );
        registerTask( taskId, future, runnable );
        startProgressMonitor( resultTab, runnable, future, taskId );

        return taskId;
    }

    /**
     * Counts matches for filter in the background. pageCount is a one-element array handed to both
     * CountOperation and ReportResultTask, giving the two objects one mutable cell that a plain
     * local long could not provide. page and pageSize go to CountOperation as given.
     */
    @Override
    public int count( final ServerConnection connection, final String database, final String collection, final UiExecutor source, final String filter, final int page, final int pageSize, final ResultCallback callback )
        throws InputParseException
    {
        long[] pageCount = { 0 };
        BasicDBObject selectDocuments = null;
        JsonParser parser = new JsonParser();
        // Only the filter is parsed; a failure is tagged as argument 0 and leaves through the
        // declared throws clause.
        try { if (!filter.trim().isEmpty())      selectDocuments = parser.parse(filter); }
        catch (InputParseException e) { e.setArgumentIndex(0); throw e; }

        int newTaskId = nextTaskId();
        Future future = AsyncCommandRunner.submitTo(
            immediateExecutor,
            new CountOperation( this, connection, database, collection, page, pageSize,
                                selectDocuments, pageCount ),
            source,
            new ReportResultTask(this, callback, newTaskId, pageCount) );
        // Registered with a null runnable and with no progress monitor, unlike the retriever-based
        // reads.
        registerTask( newTaskId, future, null );
        return newTaskId;
    }


    /**
     * Like count but for a method chain: CountTask receives the chain and the same pageCount cell
     * that ReportResultIntTask receives.
     */
    @Override
    public int fetchPageCount( final ServerConnection connection, final String database, final String collection, final ResultTab resultTab, final List methodArgChain, final ResultCallback handler )
    {
        long[] pageCount = { 0 };
        int newTaskId = nextTaskId();
        Future future = AsyncCommandRunner.submitTo(
                immediateExecutor,
                new CountTask( this, connection, database, collection, methodArgChain, pageCount ),
                resultTab,
                new ReportResultIntTask(this, handler, newTaskId, pageCount) );
        registerTask( newTaskId, future, null );
        return newTaskId;
    }

    /**
     * Explains a method-chain query. The same dbQuery instance, holding the connection
     * description, database, collection and task id (through setDepth), goes to both the
     * background task and its completion task.
     */
    @Override
    public int explainQuery (final ServerConnection connection, final String database, final String collection, final List methodArgChain, final ResultTab resultTab)
    {
        // prepare db job
        int newTaskId = nextTaskId();
        DbQuery dbQuery = new NonEmptyDocument (ResultType.EXPLAIN_RESULT);
        dbQuery.setHint (connection.describe());
        dbQuery.setDatabase (database);
        dbQuery.setCollection (collection);
        dbQuery.setDepth (newTaskId);

        Future future = AsyncCommandRunner.submitTo(
                immediateExecutor,
                new CollectInfoTask(this, connection, database, collection, methodArgChain, dbQuery),
                resultTab,
                new ShowExplainTask(this, resultTab, newTaskId, dbQuery));
        registerTask( newTaskId, future, null );
        return newTaskId;
    }

    /**
     * Explains a find built from JSON texts. The parsed objects go to ExplainFindTask, while the
     * raw texts, skip, limit and connection description are stored on dbQuery, which
     * ExplainDoneTask also receives; the tab is then told the new task id.
     */
    @Override
    @SneakyThrows
    public int explainFind (final ServerConnection connection, final String database, final String collection, final ResultTab resultTab, final String currentQuery, final String keysWantedJson, String currentSort, final int currentSkip, final int currentLimit)
    {
        // Parse JSON to Mongo DBObjects
        BasicDBObject query = null;
        JsonParser parser = new JsonParser( );
        try { if (!currentQuery.trim().isEmpty())      query      = parser.parse (currentQuery); } catch (InputParseException e) { e.setArgumentIndex(0); throw e; }
        BasicDBObject keys = null;
        try { if (!keysWantedJson.trim().isEmpty())    keys       = parser.parse (keysWantedJson); } catch (InputParseException e) { e.setArgumentIndex(1); throw e; }
        BasicDBObject sort = null;
        try { if (!currentSort.trim().isEmpty())       sort       = parser.parse (currentSort); } catch (InputParseException e) { e.setArgumentIndex(2); throw e; }
        // An empty or missing sort clears the stored sort text: "{}" parses to an empty object and
        // is stored as "", so dbQuery never carries a sort with no keys.
        if ( null == sort || 0 == sort.size() )
        {
            currentSort = "";
        }

        // prepare db job
        int newTaskId = nextTaskId();
        DbQuery dbQuery = new NonEmptyDocument (query, keys, sort, ResultType.EXPLAIN_RESULT);
        dbQuery.setHint (connection.describe());
        dbQuery.setDatabase (database);
        dbQuery.setCollection (collection);
        dbQuery.setSkip (currentSkip);
        dbQuery.setLimit (currentLimit);
        dbQuery.setQueryString (currentQuery);
        dbQuery.setProjectionString (keysWantedJson);
        dbQuery.setSortString (currentSort);
        dbQuery.setDepth (newTaskId);

        // prepare processing of results
        Future explain = AsyncCommandRunner.submitTo(
                immediateExecutor,
                new ExplainFindTask( this, connection, database, collection, query, keys, sort, currentSkip, currentLimit, dbQuery),
                resultTab,
                new ExplainDoneTask( this, newTaskId, resultTab, dbQuery ) );
        registerTask( newTaskId, explain, null );
        resultTab.setTaskId( newTaskId );
        return newTaskId;
    }

    /**
     * Builds the dialog text for a failed current-operations read, placing the database error s
     * between a heading and a privileges hint.
     */
    final String currentOperationsError( final String s )
    {
        return "Could not read current system operations.\n\n" +
            "Database error:  " + s +
            "\n\nPlease make sure your user's roles include sufficient privileges to view" +
            " current operations." ;
    }

    /**
     * Starts a task that reads the current operations of the server.
     */
    @Override
    public int monitorCurrentOperations( final ServerConnection connection, final String database,
                  final ResultTab resultTab, final int limit,
                  final boolean reportErrors, final QueryFilter filter, final Runnable onDone)
    {
        // errors and model are shared holders: the same instances go to CurrentOpsTask and to
        // TaskMonitorTask, while reportErrors and onDone go only to the completion task.
        String[] errors = new String[] {null};
        NonEmptyDocument model = new NonEmptyDocument(null, null, null);
        int newRequestId = nextTaskId();
        Future currentOps = AsyncCommandRunner.submitTo(
                immediateExecutor,
                new CurrentOpsTask( this, connection, filter, database, errors, model, limit, newRequestId ),
                resultTab,
                new TaskMonitorTask( this, resultTab, newRequestId, errors, reportErrors, model, onDone ));
        registerTask( newRequestId, currentOps, null );
        return newRequestId;
    }

    /**
     * Always returns true; the outcome is reported later through the task and
     * IndexPropertiesErrorTask.
     */
    @Override
    public boolean loadIndexProperties( final ServerConnection connection, final String database, final String collection, final String docId, final ResultTab resultTab )
    {
        submitOperation(
                new LoadIndexPropertiesTask( this, connection, database, collection, docId, resultTab ),
                resultTab,
                new IndexPropertiesErrorTask( this, resultTab )
        );
        return true;
    }

    @Override
    public int exportSelection (List selectedNodes, final ResultTab resultTab, final String database,
                  final ExportFormat options, ExportTarget selectedScope )
    {
        // collectDocuments gives a LinkedHashSet, so duplicates collapse and selection order is kept.
        // No cursor is passed.
        return createExportJobFromList(
                new ArrayList(collectDocuments(selectedNodes)),
            resultTab, options, database, null, selectedScope);
    }

    /**
     * Picks the export job by format: CSV casts settings to CsvOptions, SQL to TableSource, every
     * other format to ExportSettings, so a settings object of the wrong type fails with
     * ClassCastException before a job exists. The listener is attached before submission, and the
     * job runs on backgroundExecutor.
     */
    @Override
    public int createExportJobFromList ( final List selectedNodes, final ResultTab resultView, final ExportFormat options,
                   final String database, final Cursor cursor, final ExportTarget settings )

    {
        int newTaskId = nextTaskId();
        DocumentRetriever exportJob;
        if ( options == ExportFormat.CSV )
        {
            exportJob = new StringCollectionExportJob(
                selectedNodes, cursor, null,
                (CsvOptions) settings,
                database );
        }
        else if ( options == ExportFormat.SQL )
        {
            exportJob = new LoggedStringCollectionExportJob(
                selectedNodes, cursor, null,
                (TableSource) settings, database );
        }
        else
        {
            exportJob = new ScopedStringCollectionExportJob(
                selectedNodes, cursor, null, database,
                options, (ExportSettings) settings );
        }
        exportJob.setListener(createExportHandler(resultView, newTaskId));

        Future future = backgroundExecutor.submit( exportJob );
        registerTask(newTaskId, future, exportJob);
        startProgressMonitor(resultView, exportJob, future, newTaskId);

        return newTaskId;
    }


    /**
     * Two different singletons are handed out: OutputParser here and LineParser below; exportItem
     * casts a parser to OutputParser and importBson casts one to LineParser.
     */
    @Override
    public ControllerHandler readerFactory()
    {
        return OutputParser.instance();
    }

    public LineParser lineParser()
    {
        return LineParser.instance();
    }

    @Override
    public ControllerHandler getDefaultBackgroundOperations()
    {
        // Returns the same LineParser singleton as lineParser.
        return lineParser();
    }


    /**
     * Starts one background LineImportTask per process definition in the batch. Each definition
     * gets a configured ProcessBuilderFactory, entries in the operations view per database and per
     * target namespace, and its own task id. Returns the ids, in the order batch.forEach visits
     * the definitions, as an unmodifiable list.
     */
    @Override
    public List importBson( final ServerConnection connection, final OperationsManager explorerView, final ParentOperation operationsView, final Object o )
    {
        ArrayList opIds = new ArrayList<>();
        // The untyped argument must be an OperationBatch; anything else fails with
        // ClassCastException.
        OperationBatch batch = (OperationBatch) o;
        // Synchronized because addCallback iterates it to cancel imports and can do so while this
        // method is still adding tasks.
        List tasks = Collections.synchronizedList( new ArrayList<>(  ) );
        // cancels all started imports on the first error when --stopOnError is set
        Function<String, Void> addCallback = message -> {

            if ( batch.isStopOnError() )
            {
                Logger.debug( "--stopOnError: {0}", message );
                operationsView.logMessage( "--stopOnError", message );
                // Cancels every task added so far; tasks added after this call are not reached by
                // it.
                tasks.forEach( (t) -> ((LineImportTask)t).cancel() );
            }

            // null satisfies the Void return type.
            return null;
        };

        // Database-level entries: the function creates one under operationsView through
        // explorerView.startOperation, named after the database and carrying addCallback; the map
        // is read with get by database name below.
        OperationMap resultPerDbName = new OperationMap(
            (Function<String, ParentOperation>) dbname -> explorerView.startOperation( operationsView, null, null, addCallback,
                dbname, 4521984 )
                .create() );

        batch.forEach( processDefinition -> {

            // The parser on each definition must be a LineParser; its builder is bound first to
            // this connection's settings and then to the definition.
            ProcessBuilderFactory builder = ((LineParser) processDefinition.getParser()).createBuilder( connection.getConnectionInfo() );
            builder.configure( processDefinition );
            // Only non-archive definitions have their source bound as the builder's binding.
            if ( !processDefinition.isArchive() )
            {
                builder.setBinding( processDefinition.getSource().toString() );
            }

            // Maps each joined target namespace to the operation entry created for it, so each
            // target appears once.
            Map expandedNamespaces = new HashMap<>();
            processDefinition.forEachTarget( ( dbName, colName, subTargetDb, subTargetCol ) -> {

                String fqtn = LineImportTask.joinNamespace( (String) subTargetDb, (String) subTargetCol );

                // A namespace seen twice keeps its first entry; the repeat is logged and skipped.
                if ( expandedNamespaces.containsKey( fqtn ) )
                {
                    Logger.warn( "Background operations map already contains key {0}", fqtn );
                    return;
                }

                // Each target entry is created under its target database's entry, titled with both
                // the source and the target namespace.
                expandedNamespaces.put( fqtn, explorerView
                    .startOperation( (ParentOperation) resultPerDbName.get( subTargetDb ), null, null,
                        addCallback, (String) subTargetCol, 4259840,
                        "Importing " + dbName + "." + colName + "  as  " + subTargetDb + "." + subTargetCol
                    )
                    .create() );

            } );

            final ParentOperation opsView;

            // The task reports to a view chosen by scope: server-wide or archive imports use the
            // top-level view, database imports their database entry, collection imports their
            // namespace entry.
            if ( processDefinition.isServer() || processDefinition.isArchive() )
            {
                opsView = operationsView;
            }
            else if ( processDefinition.isDatabaseScope() )
            {
                opsView = (ParentOperation) resultPerDbName.get( processDefinition.getDatabase() );
            }
            else
            {
                String fqtn2 = LineImportTask.joinNamespace( processDefinition.getDatabase(), processDefinition.getCollection() );
                if ( expandedNamespaces.containsKey( fqtn2 ) )
                {
                    opsView = (ParentOperation) expandedNamespaces.get( fqtn2 );
                }
                else
                {
                    // Falls back to the top-level view when no entry exists for the collection's
                    // namespace.
                    Logger.warn( "Unexpected: database.collection not found in backgroundOperationsMap. Compensating" );
                    opsView = operationsView;
                }
            }

            // creates the operation entry on the UI thread and waits for it
            OperationMap resultPerFqtn = new OperationMap( expandedNamespaces, (Function<String, ParentOperation>) fqtn -> {
                // A one-slot queue used as a handoff: the UI thread puts exactly one Optional into
                // it and this thread blocks in take until it arrives.
                final BlockingQueue sem = new ArrayBlockingQueue<>( 1 );
                opsView.asyncExecOnUiThread( () -> {
                    try
                    {
                        sem.add( Optional.ofNullable( explorerView
                            .startOperation( opsView, null, null, addCallback,
                                LineImportTask.capitalizeRoleName( fqtn ), 5242880, "" ) ) );
                    }
                    catch ( Throwable thr )
                    {
                        // A failure still puts a value, an empty Optional, so the waiting thread
                        // is released and receives null instead of blocking forever.
                        sem.add( Optional.empty() );
                    }
                } );
                // An interrupt is logged and the wait resumes, because each branch on the UI
                // thread delivers a value.
                for (; ; )
                {
                    try
                    {
                        return (ParentOperation) ((Optional) sem.take()).orElse( null );
                    }
                    catch ( InterruptedException e )
                    {
                        Logger.warn( e );
                        continue;
                    }
                }
            } );

            // resultPerFqtn combines the per-target entries collected above with the function that
            // creates further entries on the UI thread.
            LineImportTask importTask = new LineImportTask(builder, opsView, resultPerFqtn);
            // Added before submission, so a stop-on-error cancellation triggered by any import of
            // the batch also reaches this one.
            tasks.add(importTask);

            int newTaskId = nextTaskId();

            // opsView receives the task id through setTaskId before the task is submitted.
            opsView.setTaskId( newTaskId );

            opIds.add( newTaskId );
            Future future = backgroundExecutor.submit( importTask );
            registerTask( newTaskId, future, importTask );
            // Progress is monitored against the top-level operationsView even when the task
            // reports to a narrower opsView.
            startProgressMonitor( operationsView, importTask, future, newTaskId );

        } );

        return Collections.unmodifiableList( opIds );
    }

    /**
     * Runs a SQL import as an SqlExportTask in the background with a ProgressListener on
     * resultView, and returns the new task id.
     */
    @Override
    public int importSqlTable( final ServerConnection connection, final ParentOperation resultView, final Object options )
    {
        SqlImportConfig props;
        try
        {
            // A wrong options type becomes an IllegalArgumentException that keeps the cast error
            // as its cause; a null options object passes the cast.
            props = (SqlImportConfig) options;
        }
        catch ( ClassCastException e )
        {
            throw new IllegalArgumentException( "invalid SQL import options", e );
        }
        SqlExportTask exportTask = new SqlExportTask( connection, props, new ProgressListener(this, resultView) );

        int newTaskId = nextTaskId();

        // The view receives the id before the task is submitted.
        resultView.setTaskId( newTaskId );

        Future future = backgroundExecutor.submit( exportTask );
        registerTask( newTaskId, future, exportTask );
        startProgressMonitor( resultView, exportTask, future, newTaskId );


        return newTaskId ;
    }

    /**
     * Turns the selected nodes into the filter JSON {_id: {$in: [...]}} over their documents' ids.
     * The documents come as an insertion-ordered set, so each counts once, and documents without
     * _id are dropped; e.g. documents with ids 7 and 9 give {"_id": {"$in": [7, 9]}}. If no id
     * remains it throws.
     */
    protected String selectedIdsJson( final List selected ) {
        DocumentConverter toId = new DocumentConverter();
        final LinkedHashSet<Document> nodes = collectDocuments(
            selected );

        BasicBSONList ids = nodes.stream()
            .map( doc -> doc.getId( toId ) )
            .filter( Objects::nonNull )
            .collect( Collectors.toCollection( BasicBSONList::new ) );
        if ( ids.isEmpty() )
        {
            throw new IllegalArgumentException( "no '_id's found in selected documents" );
        }
        return new BasicDBObject( "_id", new BasicDBObject("$in", ids)).toJson();
    }

    /**
     * Starts one export process for the request. The builder gets connection, read-preference,
     * database, collection and output flags; the namespaces in scope are expanded into (database,
     * collection) pairs mapped to their operation entries; a selected-documents or current-query
     * filter is written to a temporary query file whose removal is handed to the task or run at
     * once if submission fails. Returns the task id.
     */
    @Override
    @SneakyThrows
    public int exportItem(
        final ServerConnection connection, final ExportItem request,
        final ParentOperation operationsView,
        final Map databaseBackgroundOps,
        final Map backgroundOperationsMap )
    {
        // Checked before any work; an invalid format is logged and refused.
        if (! request.getFormat() . valid )
        {
            Logger.error( "Unexpectedly Invalid export format: {0}", request.getFormat() );
            throw new IllegalArgumentException( "Invalid export format: " + request.getFormat() );
        }

        MongoDumpOptions options;
        try
        {
            // The options must be MongoDumpOptions; a mismatch becomes IllegalArgumentException
            // with the cast error as its cause.
            options = (MongoDumpOptions) request.getOptions();
        }
        catch ( ClassCastException e )
        {
            Logger.error( e );
            throw new IllegalArgumentException( "Invalid mongodump options", e );
        }

        ProcessBuilderFactory builder = ((OutputParser) options.getParser()).createBuilder( connection.getConnectionInfo() );

        builder.configure( options );

        // The read-preference flag is set only when the connection describes more than one server
        // and the builder accepts that flag.
        if ( connection.getServerDescriptions().size() > 1 &&
            builder.hasFlag( ImportFlag.READPREFERENCE ) )
        {
            builder.setFlag( ImportFlag.READPREFERENCE, connection.getConnectionInfo().getReadPreference() );
        }

        String databaseName = request.getDatabase();
        String collectionName = request.getCollection();

        // Null or empty names leave the flag unset, so the process is not narrowed to that
        // database or collection.
        if ( !Strings.isNullOrEmpty( databaseName ) )
        {
            builder.setFlag( ImportFlag.DATABASE, databaseName );
        }
        if ( !Strings.isNullOrEmpty( collectionName) )
        {
            builder.setFlag( ImportFlag.COLLECTION, collectionName );
        }

        // Set user-chosen output file path
        final String outputFileName = (( FileSourceFactory) request.getOutputTarget()) .getPath().toString();
        // The same path becomes either the archive target or the output target, depending on
        // isArchive.
        if ( request.isArchive() )
            builder.setFlag( ImportFlag.ARCHIVE, outputFileName);
        else
            builder.setFlag( ImportFlag.OUT, outputFileName);

        final ParentOperation opsView;
        // Lists every (database, collection) pair the export covers; each pair is used below as
        // the key into backgroundOperationsMap.
        List<Pair<String, String>> expandedNamespaces;
        // Joined namespace strings mapped to operation entries; this is the map ImportOutputTask
        // receives.
        Map backgroundOperationsRemarks = new HashMap<>(  );

        // Only the server and database scopes fill this; for a single collection it stays empty,
        // so the users-and-roles step below touches nothing.
        List<String> databaseNames = Collections.emptyList();

        if ( request.isServer() )
        {
            opsView = operationsView;
            databaseNames = connection.getDatabaseNames();

            // Lists the collections of every included database; parallelStream runs the
            // awaitCollectionNames calls concurrently, and collect still keeps encounter order.
            expandedNamespaces = ((List<String>) connection.getDatabaseNames()).parallelStream()
                .filter( request::includesDatabase )
                .flatMap( dbName -> ((List<String>) connection
                    .awaitCollectionNames( dbName, true, true )).stream()
                    .map( colName -> new Pair<>( dbName, colName ) )
                )
                .collect(Collectors.toList());
        }
        else if ( request.isDatabaseScope() )
        {
            // opsView is the database's entry in databaseBackgroundOps, keyed by database name.
            opsView = (ParentOperation) databaseBackgroundOps.get( request.getDatabase() );
            databaseNames = Collections.singletonList( request.getDatabase() );
            expandedNamespaces = ((List<String>) connection
                .awaitCollectionNames( request.getDatabase(), true, true )).stream()
                .map( colName -> new Pair<>( request.getDatabase(), colName ) )
                .collect(Collectors.toList());
        }
        else
        {
            // A single collection: the one pair also serves as the key for its entry, which
            // depends on Pair equality.
            expandedNamespaces = Collections.singletonList(
                new Pair<>( request.getDatabase(), request.getCollection() ));
            opsView = (ParentOperation) backgroundOperationsMap.get(expandedNamespaces.get( 0 ));
        }

        expandedNamespaces.forEach(expandedNamespace -> {
            // Re-keys each pair's entry from backgroundOperationsMap under its joined namespace
            // string; a pair without an entry is stored with null.
            backgroundOperationsRemarks.put(
                ImportOutputTask.joinNamespace(
                    expandedNamespace.getFirst(),
                    expandedNamespace.getSecond()
                ),
                backgroundOperationsMap.get( expandedNamespace )
            );
        });

        if ( builder.hasFlagSet( ImportFlag.DUMPDBUSERSANDROLES ) )
        {
            databaseNames.forEach(
                dbName -> {
                    // Each database gets an extra entry titled "User & Roles", keyed by the name
                    // userRolesCollectionName returns, and it is reset to in progress at 0.
                    String fqtn = ImportOutputTask.userRolesCollectionName(dbName);
                    ParentOperation co = (ParentOperation) backgroundOperationsMap.get(new Pair(dbName, fqtn));
                    co.setTitle( "User & Roles" );
                    co.setStatus( "In progress...", 0 );
                    backgroundOperationsRemarks.put( fqtn, co );
                }
            );
        }

        if ( builder.hasFlagSet( ImportFlag.OPLOG ) )
        {
            // The oplog entry is looked up in databaseBackgroundOps under the oplog collection
            // name, then retitled and reset.
            ParentOperation co = (ParentOperation) databaseBackgroundOps
                .get( ImportOutputTask.oplogCollectionName() );

            co.setTitle( "Oplog" );
            co.setStatus( "In progress...", 0 );
            backgroundOperationsRemarks.put( ImportOutputTask.oplogCollectionName(), co );
        }

        final String queryText;
        switch ( request.getScope() )
        {
            // Only the current-query and selected-documents scopes produce a filter; every other
            // scope exports without one.
            case CURRENT_QUERY_RESULT:
            {
                queryText = Strings.nullToEmpty(request.getQueryString()).trim();
                break;
            }
            case SELECTED_DOCUMENTS:
            {
                // Selected documents become an _id $in filter; selectedIdsJson throws when none of
                // them has an _id.
                queryText = selectedIdsJson( (List) request.getSelectedDocuments().get() );
                break;
            }
            default:
            {
                queryText = "";
                break;
            }
        }

        // Stays a no-op until the temporary file exists. It is then handed to the dump task
        // through addRunnable.
        Runnable cleanUp = () -> {};
        if (!queryText.isEmpty()) {
            try {
                // The query text goes to a temporary file named with the mongodump_query_ prefix
                // and .json suffix, and its absolute path is passed as the query-file flag.
                File file = CertificateUsageCodec.createTempFile( queryText, "mongodump_query_", ".json" );
                // Reassigned only once the file exists; a failed delete is logged and not
                // rethrown.
                cleanUp = () -> {
                    try {
                        Files.delete( file.toPath() );
                        Logger.debug( "Deleted temporary --queryFile {0}", file );
                    }
                    catch ( Throwable e )
                    {
                        Logger.warn( e, "Failed to delete temporary --queryFile: {0}", file );
                    }
                };
                // Backs up cleanUp: if it never runs, the JVM removes the file on normal exit.
                file.deleteOnExit();
                builder.setFlag( ImportFlag.QUERYFILE, file.getAbsolutePath() );
            }
            catch ( Exception e )
            {
                // If the file was never created, cleanUp is still the no-op; if a later step
                // failed, it deletes the file.
                cleanUp.run();
                // A checked Exception may be thrown here because @SneakyThrows covers this method.
                throw new Exception( "Failed to create temporary file for the --queryFile option: " + e.getMessage(), e );
            }
        }
        try
        {
            int newTaskId = nextTaskId();
            ImportOutputTask dumpTask = new ImportOutputTask( builder, backgroundOperationsRemarks, opsView );
            // From here on, removing the query file is the dump task's job.
            dumpTask.addRunnable(cleanUp);

            Future future = backgroundExecutor.submit( dumpTask );
            registerTask( newTaskId, future, dumpTask );
            startProgressMonitor( opsView, dumpTask, future, newTaskId );

            // Unlike importSqlTable, the view receives the id only after submission.
            opsView.setTaskId( newTaskId );
            return newTaskId;
        }
        catch ( Exception e )
        {
            // If creating, registering or monitoring the task fails, the query file is removed
            // before the error is rethrown.
            cleanUp.run();
            throw e;
        }
    }

    /**
     * Exports the results of a JSON-defined query to filePath in the background. index records
     * which text is being parsed so one catch can tag the failure, e.g. a bad sort text is tagged
     * 2. Any fileBased format goes to FileExport, then CSV and SQL each have their own exporter,
     * and anything else is unsupported.
     */
    @Override
    @SneakyThrows
    public int exportToFile (final ServerConnection connection, final String database, final String collection, final ResultTab resultTab,
                              final String filePath, final ExportFormat format, final ExportTarget options, final String currentQuery,
                              final String keysWantedJson, final String currentSort, final int currentSkip, final int currentLimit )
    {
        // Parse JSON to Mongo DBObject
        BasicDBObject query = null;
        BasicDBObject keys = null;
        BasicDBObject sort = null;
        int index = 0;
        JsonParser parser = new JsonParser( );
        try
        {
            index = 0;
            if (!currentQuery.trim().isEmpty())
                query = parser.parse(currentQuery);
            index = 1;
            if (!keysWantedJson.trim().isEmpty())
                keys = parser.parse(keysWantedJson);
            index = 2;
            if (!currentSort.trim().isEmpty())
                sort = parser.parse(currentSort);
        }
        catch (InputParseException e) { e.setArgumentIndex(index); throw e; }

        int newTaskId = nextTaskId();

        DocumentRetriever exportJob;
        // fileBased is tested before the CSV and SQL comparisons, so a format marked fileBased
        // never reaches them.
        if ( format.fileBased )
        {
            exportJob = new FileExport((MongoClient) connection.getClient(),
                connection.describe(), database, collection, query, keys,
                sort, currentSkip, currentLimit, null, filePath, format,
                (ExportSettings) options );
        }
        else if ( format == ExportFormat.CSV )
        {
            exportJob = new CsvExport(
                (MongoClient) connection.getClient(), connection.describe(),
                database, collection, query, keys, sort, currentSkip,
                currentLimit, null,
                (CsvOptions) options, filePath );
        }
        else if ( format == ExportFormat.SQL )
        {
            exportJob = new SqlFileExporter(
                (MongoClient) connection.getClient(), connection.describe(),
                database, collection, query, keys, sort, currentSkip,
                currentLimit, null, (TableSource) options, filePath );
        }
        else
        {
            throw new UnsupportedOperationException( "export format " + format );
        }

        exportJob.setListener(createExportHandler(resultTab, newTaskId));
        Future future = backgroundExecutor .submit (exportJob);
        registerTask (newTaskId, future, exportJob);
        startProgressMonitor (resultTab, exportJob, future, newTaskId);
        // The tab learns the task id after monitoring has started.
        resultTab.setTaskId( newTaskId );

        return newTaskId;
    }

    /**
     * Builds a cursor from the method chain and narrows it to one page. A negative skip or batch
     * size leaves the chain's own value; e.g. requestedSkip -1 and batchSize 50 keep the chain's
     * skip and limit the cursor to 50.
     */
    private DBCursor cursorForRange ( final ServerConnection connection, final String database, final String collection,
            ResultTab resultView, final List selectedNodes, final int requestedSkip, final int batchSize )
    {
        DBCollection collection2Search = ((MongoClient) connection.getClient()).getDB (database).getCollection (collection);
        DBCursor cursor = buildFindCursor (selectedNodes, collection2Search);
        if (requestedSkip >= 0) // not uninitialized
            cursor.skip (requestedSkip);
        if (batchSize >= 0) // not uninitialized
            cursor.limit (batchSize);
        return cursor;
    }


    @Override
    public int executeBatch (final ServerConnection connection, final String database, final String collection,
                             final ResultTab resultView, final String filePath, final ExportFormat fileFormat, final ExportTarget options,
                             final List selectedNodes, final int requestedSkip, final int batchSize )
    {
        // Same range cursor as exportListResults and exportListToFile; here the job writes to
        // filePath on backgroundExecutor.
        DBCursor cursor = cursorForRange( connection, database, collection, resultView, selectedNodes, requestedSkip, batchSize );

        DocumentRetriever exportJob;
        // Unlike exportToFile, fileBased is not consulted: CSV and SQL get their own exporters and
        // every other format goes to FileExport.
        if (fileFormat == ExportFormat.CSV) {
            exportJob = new CsvExport (
                (MongoClient) connection.getClient(), connection.describe(),
                database, collection, cursor, null, (CsvOptions) options, filePath);
        }
        else if (fileFormat == ExportFormat.SQL) {
            exportJob = new SqlFileExporter (
                (MongoClient) connection.getClient(), connection.describe(),
                database, collection, cursor, null, (TableSource) options, filePath );
        }
        else {
            exportJob = new FileExport( (MongoClient) connection.getClient(),
                connection.describe(), database, collection, cursor, null,
                filePath, fileFormat, (ExportSettings) options);
        }
        int newTaskId = nextTaskId();
        exportJob.setListener(createExportHandler(resultView, newTaskId));
        Future future = backgroundExecutor.submit(exportJob);
        registerTask(newTaskId, future, exportJob);
        startProgressMonitor(resultView, exportJob, future, newTaskId);
        return newTaskId;
    }

    private RetrievalListener createExportHandler (ResultTab resultTab, int newTaskId )
    {
        // Default export listener: flush=true, isCopy=false.
        return createExportHandler(
            resultTab, newTaskId, true, false );
    }

    private RetrievalListener createExportHandler(
        final ResultTab resultTab, final int newTaskId, final boolean flush, final boolean isCopy )
    {
        // Called directly only by exportQueryResults, exportListResults, copyCollectionData and
        // runCursorQuery, which choose flush or isCopy; other exports use the two-argument form.
        return new ExportListener(
            this, resultTab, newTaskId, flush, isCopy);
    }

    private RetrievalListener createImportHandler(
        final ResultTab resultTab, final int newTaskId, final boolean isSilent )
    {
        // Every import starter in this class passes isSilent=true.
        return new ImportListener(
            this, resultTab, newTaskId, isSilent);
    }


    /**
     * Exports through a CollectionExportTask that receives the cursor as well as the selected
     * nodes; options must be CommonOptions, whose options field is passed on.
     */
    @Override
    public int exportCursor (final ResultTab resultTab, final List selectedNodes,
                           final Cursor cursor, final ServerConnection connection,
                           final String database, final String collection,
                           final ExportTarget options,
                           final ConnectionManager outputSessionManager )
    {
        int newTaskId = nextTaskId();
        CollectionExportTask exportTask = new CollectionExportTask(
            selectedNodes, connection,
            database, collection, true, ((CommonOptions) options).options,
            null, outputSessionManager, cursor );


        exportTask.setListener(createExportHandler(resultTab, newTaskId));
        Future future = backgroundExecutor.submit (exportTask);
        registerTask (newTaskId, future, exportTask);
        startProgressMonitor (resultTab, exportTask, future, newTaskId);

        return newTaskId;
    }


    /**
     * Copies the results of a JSON-defined query into targetDatabase.targetCollection on
     * targetConnection in the background. Parsing matches exportToFile; the flush parameter goes
     * to the exporter, while the listener always gets flush=true together with the given isCopy.
     */
    @Override
    @SneakyThrows
    public int exportQueryResults (final ServerConnection connection, final String database, final String collection,
                                   final ResultTab resultTab, final String currentQuery, final String keysWantedJson,
                                   final String currentSort, final int currentSkip, final int limit,
                                   final ServerConnection targetConnection, final String targetDatabase, final String targetCollection,
                                   final boolean flush, final ExportTarget options,
                                   final ConnectionManager outputSessionManager, final boolean isCopy )
    {
        // Parse JSON to Mongo DBObject
        BasicDBObject query = null;
        BasicDBObject keys = null;
        BasicDBObject sort = null;
        int index = 0;
        JsonParser parser = new JsonParser( );
        try
        {
            index = 0;
            if (!currentQuery.trim().isEmpty())
                query = parser.parse(currentQuery);
            index = 1;
            if (!keysWantedJson.trim().isEmpty())
                keys = parser.parse(keysWantedJson);
            index = 2;
            if (!currentSort.trim().isEmpty())
                sort = parser.parse(currentSort);
        }
        catch (InputParseException e) { e.setArgumentIndex(index); throw e; }

        int newTaskId = nextTaskId();
        DocumentExporterToCollection exportTask = new DocumentExporterToCollection ((MongoClient) connection.getClient(), connection.describe(), database, collection,
                query, keys, sort, currentSkip, limit, targetConnection, targetDatabase, targetCollection, flush, ((CommonOptions) options).options,
                null, outputSessionManager );

        exportTask.setListener (createExportHandler(resultTab, newTaskId, true, isCopy));
        Future future = backgroundExecutor .submit (exportTask);
        registerTask (newTaskId, future, exportTask);
        startProgressMonitor (resultTab, exportTask, future, newTaskId);

        return newTaskId;
    }

    /**
     * Cursor-based form of exportQueryResults: the source rows come from the method chain narrowed
     * by cursorForRange.
     */
    @Override
    public int exportListResults (final ServerConnection connection, final String database, final String collection,
                                  ResultTab resultView, final List selectedNodes, final int requestedSkip,
                                  final int batchSize, final ServerConnection targetConnection,
                                  final String targetDatabase, final String targetCollection,
                                  final boolean flush, final ExportTarget options,
                                  final ConnectionManager outputSessionManager, final boolean isCopy )
    {
        DBCursor cursor = cursorForRange( connection, database, collection, resultView, selectedNodes, requestedSkip, batchSize );

        int newTaskId = nextTaskId();
        DocumentExporterToCollection exportTask = new DocumentExporterToCollection ((MongoClient) connection.getClient(), connection.describe(), database, collection,
                cursor, targetConnection, targetDatabase, targetCollection, flush, ((CommonOptions) options).options,
                null, outputSessionManager );

        exportTask.setListener (createExportHandler(resultView, newTaskId, true, isCopy));
        Future future = backgroundExecutor .submit (exportTask);
        registerTask (newTaskId, future, exportTask);
        startProgressMonitor (resultView, exportTask, future, newTaskId);

        return newTaskId;

    }

    /**
     * Copies a whole collection; duplicateHandling and copyIndices go to the exporter, and the
     * listener is built with isCopy=true.
     */
    @Override
    public int copyCollectionData (final ServerConnection connection, final String database, final String collection,
                                   ResultTab resultView, final ServerConnection targetConnection, final String targetDatabase,
                                   final String targetCollection, final DuplicateHandling duplicateHandling, final boolean flush,
                                   final ConnectionManager outputSessionManager, final boolean copyIndices )
    {
        DocumentExporterToCollection exportTask = new DocumentExporterToCollection (
            connection, database, collection,
            targetConnection, targetDatabase, targetCollection,
            false, flush, duplicateHandling, null, outputSessionManager, copyIndices );

        int newTaskId = nextTaskId();
        exportTask.setListener (createExportHandler(resultView, newTaskId, true, true));
        Future future = backgroundExecutor.submit(exportTask);
        registerTask (newTaskId, future, exportTask);
        startProgressMonitor (resultView, exportTask, future, newTaskId);

        return newTaskId;
    }

    @Override
    public int copyView (final ViewInfo source,
                          final ResultTab resultTab, final ServerConnection connection, final String database,  final String newViewName) {

        CopyViewWorker task = new CopyViewWorker( connection, source, database, newViewName );
        int newTaskId = nextTaskId();
        // Runs on the UI thread. The task is removed first, then the result is dropped if the tab
        // no longer shows this task. b is true on an error: success gives a message, an error a warning.
        task.setCallback( (BiConsumer<String, Boolean>) (s, b) -> resultTab.asyncExecOnUiThread( () -> {
            removeTask( newTaskId );
            if ( !resultTab.isCurrentTask(newTaskId) )
            {
                return;
            }
            if ( !b )
            {
                resultTab.showMessage( "Copy Views", s );
            }
            else
            {
                resultTab.showWarning( "Copy View", s );
            }
            resultTab.finishOperation();
        } ) );
        Future future = backgroundExecutor.submit(task);
        registerTask (newTaskId, future, task);
        startProgressMonitor (resultTab, task, future, newTaskId);

        return newTaskId;

    }



    @Override
    public int exportRows( final List selectedNodes, final ResultTab resultTab,
        final ServerConnection connection, final String database, final String collection, final ExportTarget options,
        final ConnectionManager manager ) {
        // The set itself, not a list copy, is handed to CollectionExportTask, so each document is
        // exported once in selection order.
        final LinkedHashSet nodes = collectDocuments( selectedNodes );

        int newTaskId = nextTaskId();

        CollectionExportTask exportTask = new CollectionExportTask(
            nodes, connection,
            database, collection,
            true,
            ((CommonOptions) options).options, null, manager );

            exportTask.setListener(createExportHandler(resultTab, newTaskId));

        Future future = backgroundExecutor.submit (exportTask);
        registerTask (newTaskId, future, exportTask);
        startProgressMonitor (resultTab, exportTask, future, newTaskId);

        return newTaskId;
    }

    /**
     * Exports selected documents or a cursor through a job tied to shell: CSV and SQL have their
     * own jobs, and every other format uses ScopedCollectionExportJob with ExportSettings. Runs on
     * immediateExecutor with the caller's flush flag and isCopy=false.
     */
    @Override
    public int runCursorQuery( final ResultTab resultView, final List selectedNodes, final Cursor cursor,
                               final ExportFormat exportFormat, final Object exportSettings, final boolean flush,
                               final Shell shell )
    {
        DocumentRetriever exportJob;
        if ( exportFormat == ExportFormat.CSV )
        {
            exportJob = new CollectionExportJob(
                selectedNodes, cursor, null,
                (CsvOptions) exportSettings, shell );

        }
        else if ( exportFormat == ExportFormat.SQL )
        {
            exportJob = new LoggedCollectionExportJob(
                selectedNodes, cursor, null,
                (TableSource) exportSettings, shell );
        }
        else
        {
            exportJob = new ScopedCollectionExportJob(
                selectedNodes, cursor, null,
                exportFormat, (ExportSettings) exportSettings, shell );
        }

        int newTaskId = nextTaskId();
        exportJob.setListener(createExportHandler(resultView, newTaskId, flush, false));
        Future<?> job = immediateExecutor.submit(exportJob);
        registerTask(newTaskId, job, exportJob);
        startProgressMonitor(resultView, exportJob, job, newTaskId);

        return newTaskId;
    }

    /**
     * Exports a JSON-defined query through one of three jobs chosen by format, each given the
     * shell. The JsonParser is created inside the try, but only InputParseException is caught and
     * tagged.
     */
    @Override
    @SneakyThrows
    public int exportQueryToFile( final ServerConnection connection, final String database, final String collection,
                                  final ResultTab resultView, final ExportFormat exportFormat, final ExportTarget exportSettings,
                                  final String currentQuery, final String keysWantedJson, final String currentSort, final int currentSkip,
                                  final int limit, final Shell fileSelectDialog )
    {
        BasicDBObject query = null;
        BasicDBObject keys = null;
        BasicDBObject sort = null;
        int index = 0;
        try
        {
            JsonParser parser = new JsonParser( );
            index = 0;
            if (!currentQuery.trim().isEmpty())
                query = parser.parse(currentQuery);
            index = 1;
            if (!keysWantedJson.trim().isEmpty())
                keys = parser.parse(keysWantedJson);
            index = 2;
            if (!currentSort.trim().isEmpty())
                sort = parser.parse(currentSort);
        }
        catch (InputParseException e) { e.setArgumentIndex(index); throw e; }

        DocumentRetriever exportJob;
        if ( exportFormat == ExportFormat.CSV )
        {
            CsvOptions options = (CsvOptions) exportSettings;
            exportJob = new DocumentExporterToClipboard( (MongoClient) connection.getClient(),
                connection.describe(), database, collection,
                query, keys, sort, currentSkip, limit, null,
                options, fileSelectDialog );

        }
        else if ( exportFormat == ExportFormat.SQL )
        {
            TableSource options = (TableSource) exportSettings;
            exportJob = new ClipboardExporter( (MongoClient) connection.getClient(),
                connection.describe(), database, collection,
                query, keys, sort, currentSkip, limit, null,
                options, fileSelectDialog );
        }
        else
        {
            exportJob = new ClipboardExport( (MongoClient) connection.getClient(),
                connection.describe(), database, collection,
                query, keys, sort, currentSkip, limit, null,
                exportFormat, (ExportSettings) exportSettings, fileSelectDialog );
        }

        int newTaskId = nextTaskId();
        exportJob.setListener(createExportHandler(resultView, newTaskId));
        Future future = immediateExecutor.submit (exportJob);
        registerTask (newTaskId, future, exportJob);
        startProgressMonitor (resultView, exportJob, future, newTaskId);

        return newTaskId;
    }

    /**
     * Cursor-based form of exportQueryToFile, with the range taken from cursorForRange.
     */
    @Override
    public int exportListToFile( final ServerConnection connection, final String database, final String collection,
        final ResultTab resultView, final ExportFormat exportFormat, final ExportTarget exportSettings,
        final List selectedNodes, final int requestedSkip, final int batchSize, final Shell fileSelectDialog )
    {
        DBCursor cursor = cursorForRange(
            connection, database, collection, resultView,
            selectedNodes, requestedSkip, batchSize);

        DocumentRetriever exportJob;
        if ( exportFormat == ExportFormat.CSV )
        {
            exportJob = new DocumentExporterToClipboard(
                (MongoClient) connection.getClient(),
                connection.describe(), database,
                collection,
                cursor,
                null, (CsvOptions) exportSettings,
                fileSelectDialog
            );
        }
        else if ( exportFormat == ExportFormat.SQL )
        {
            exportJob = new ClipboardExporter( (MongoClient) connection.getClient(),
                connection.describe(), database, collection,
                cursor, null, (TableSource) exportSettings, fileSelectDialog );
        }
        else
        {
            exportJob = new ClipboardExport( (MongoClient) connection.getClient(),
                connection.describe(), database, collection,
                cursor,
                null, exportFormat, (ExportSettings) exportSettings,
                fileSelectDialog );
        }

        int newTaskId = nextTaskId();
        exportJob.setListener(createExportHandler(resultView, newTaskId));
        Future future = immediateExecutor.submit (exportJob);
        registerTask (newTaskId, future, exportJob);
        startProgressMonitor(resultView, exportJob, future, newTaskId);

        return newTaskId;
    }

    @Override
    public int importJson( final ServerConnection connection, final String database, final String collection,
                           final ResultTab resultView, final ImportSource source, final DuplicateHandling importMode )
    {
        // The import job is built before the id is drawn, and its listener gets isSilent=true.
        JsonDocumentImporter importTask = new JsonDocumentImporter( source, connection, database, collection, importMode, null );
        int newTaskId = nextTaskId();
        importTask.setListener( createImportHandler(resultView, newTaskId, true) );
        Future future = backgroundExecutor.submit( importTask );
        registerTask( newTaskId, future, importTask );
        startProgressMonitor( resultView, importTask, future, newTaskId );
        return newTaskId;
    }

    /**
     * Any exception while building or starting the CSV import is shown with an empty title,
     * logged, and turned into -1 instead of being thrown.
     */
    @Override
    public int importCsv(final ReadableSource source, CsvOptions options, ServerConnection connection, String database, String collection,  final ResultTab resultView, DuplicateHandling duplicateHandling)
    {
        try
        {
            CancellableDatabaseWriter importTask = new CancellableDatabaseWriter( source, options, connection, database, collection, duplicateHandling );
            int newTaskId = nextTaskId();
            importTask.setListener( createImportHandler(resultView, newTaskId, true) );
            Future future = backgroundExecutor.submit( importTask );
            registerTask( newTaskId, future, importTask );
            startProgressMonitor( resultView, importTask, future, newTaskId );
            return newTaskId;
        }
        catch ( Exception e )
        {
            resultView.showMessage( "", e.getMessage());
            Logger.error( e );
            return -1;
        }
    }

    @Override
    public int validateJson( final String path, final ResultTab resultView )
    {
        int newTaskId = nextTaskId();
        // Validates the JSON file at path in the background; ValidateListener receives the result.
        JsonValidationTask exportJob = new JsonValidationTask( path );
        exportJob.setListener(new ValidateListener(this, resultView, newTaskId));
        Future future = backgroundExecutor.submit (exportJob);
        registerTask (newTaskId, future, exportJob);
        startProgressMonitor (resultView, exportJob, future, newTaskId);
        return newTaskId;
    }

    @Override
    public int importFromCollection( final ServerConnection connection, final String database, final String collection,
                               final ResultTab resultView, final ServerConnection sourceConnection, final String sourceDatabase,
                               final String sourceCollection, final DuplicateHandling duplicateHandling, final ConnectionManager connectionManager  )
    {
        // The source connection's describe() text is passed next to the source connection itself.
        CollectionImporter importTask = new CollectionImporter(
            connection, database, collection,
            sourceConnection, sourceConnection.describe(), sourceDatabase, sourceCollection, duplicateHandling, null, connectionManager );

        int newTaskId = nextTaskId();
        importTask.setListener(createImportHandler(resultView, newTaskId, true));
        Future future = backgroundExecutor.submit (importTask);
        registerTask (newTaskId, future, importTask);
        startProgressMonitor (resultView, importTask, future, newTaskId);
        return newTaskId;
    }

    /**
     * Returns true when parsing completes; an invalid text never gives false but surfaces as
     * whatever parseChecked throws.
     */
    @Override
    public boolean validateJson( final String text ) {
        (new JsonParser( ) )
            .parseChecked( text, true );
            return true;
    }

    @Override
    public String describeNode( final Container treeNode,
                                final FieldNameMode rename )
    {
        // Serializes the node with the chosen field-name mode and returns only the text part of
        // the resulting CopyText.
        CopyText description = new DocumentConverter()
            .serializer().serialize( treeNode, rename );
        return description. text;
    }

    /**
     * Copies documents between two collections. CollectionCopyTask does the work;
     * AsyncCommandRunner.createRunnable wraps it in DelegatingOperation with SynchronizeTask as
     * the completion step, and that wrapper is what gets submitted.
     */
    @Override
    public int transferAll(
        final List selectedNodes,
        final List idsToDelete,
        final CopyDirection direction,
        final boolean deduplicate,
        final ServerConnection connection,
        final String database,
        final String collection,
        final ServerConnection targetConnection,
        final String targetDatabase,
        final String targetCollection,
        final ResultTab resultTab,
        final boolean showSummary,
        final boolean showProgress ) {

        CollectionCopyTask task = new CollectionCopyTask(
            selectedNodes,
            idsToDelete,
            direction,
            deduplicate,
            connection,
            database,
            collection,
            targetConnection,
            targetDatabase,
            targetCollection );

        int newTaskId = nextTaskId();
        SynchronizeTask sync = new SynchronizeTask(
            this, newTaskId, resultTab, task, selectedNodes, direction, idsToDelete, showProgress, showSummary );
        Runnable runnable = AsyncCommandRunner.createRunnable( new DelegatingOperation( this, task ), resultTab,
            sync );
        Future future = immediateExecutor.submit( runnable );
        // The registry and the monitor are given the CollectionCopyTask, not the submitted
        // wrapper.
        registerTask( newTaskId, future, task );
        startProgressMonitor( resultTab, task, future, newTaskId );

        return newTaskId;
    }

    /**
     * Copies one field node into another document. Unlike the editing methods, a missing root
     * document or _id returns false silently, without an error message.
     */
    @Override
    public boolean transferNode( final Container node,
                                        final CopyDirection mode,
                                        final Object targetDocumentId,
                                        final ServerConnection connection,
                                        final String database,
                                        final String collection,
                                        final ServerConnection targetConnection,
                                        final String targetDatabase,
                                        final String targetCollection,
                                        final ResultTab resultTab,
                                        final boolean refresh )
    {
        // get document from datamodel
        Document rootDoc = node.getRootDocument();
        if (null == rootDoc)
        {
            return false;
        }
        final Object docId = rootDoc.getId( new DocumentConverter() );
        if (null == docId)
        {
            return false;
        }

        // register job
        submitOperation( new FieldCopyUpdate(  this, connection, database, collection, docId, node, targetConnection, targetDatabase, targetCollection, targetDocumentId ), resultTab, new AggregateNodeCallback(this, resultTab, refresh, node) );

        return true;
    }

    @Override
    public boolean transferNodes(
        final List nodes,
        final CopyDirection mode,
        final Object targetDocumentId,
        final ServerConnection connection,
        final String database,
        final String collection,
        final ServerConnection targetConnection,
        final String targetDatabase,
        final String targetCollection,
        final ResultTab resultTab,
        final boolean refresh )
    {
        // An empty list returns false at once, since the first node supplies the document.
        if ( nodes.isEmpty() )
        {
            return false;
        }

        // get document from datamodel
        Document rootDoc = ((Container) nodes.get( 0 )).getRootDocument();
        // The _id comes from the first node only, so every node in nodes must belong to the same
        // document.
        if (null == rootDoc)
        {
            return false;
        }
        final Object docId = rootDoc.getId( new DocumentConverter() );
        if (null == docId)
        {
            return false;
        }

        // register job
        submitOperation( new AggregateListTask( this, connection, database, collection, docId, nodes, targetConnection, targetDatabase, targetCollection, targetDocumentId ), resultTab, new AggregateNodeCallback( this, resultTab, refresh, nodes ) );

        return true;
    }

    /**
     * Reads the document again by _id and hands the result to callback; returns false at once when
     * the document has no _id.
     */
    @Override
    public boolean fetchDocument (final ServerConnection connection, final String database, final String collection, final Document doc, final Consumer callback )
    {

        // get document from datamodel
        final Object docId = doc.getId( new DocumentConverter() );
        if (null == docId)
        {
            return false;
        }

        BasicDBObject query = new BasicDBObject("_id", docId);
        Logger.debug(query);

        AsyncCommandRunner.runWithCallback( new FetchDocumentOperation( this, connection, database, collection, query ), callback );

        return true;
    }

    /**
     * Writes a binary field's bytes to file on a new named thread. A null node, a non-binary type
     * or a value that is neither byte[] nor Binary is ignored silently, and then neither result
     * nor onCompletion is called.
     */
    @Override
    public void exportFile (final Container container, final File file, final Consumer result, final Runnable onCompletion)
    {
        // Input checking
        if (null == container)
            return;
        if (BsonType.BINARY != container.getBsonType())
            return;
        byte[] binValue;
        Object containerValue = container.getValue();
        // A byte[] is used as is, while a Binary is unwrapped with getData to its raw bytes.
        if (containerValue instanceof byte[])
            binValue = (byte[]) containerValue;
        else if (containerValue instanceof Binary)
            binValue = ((Binary) containerValue).getData();
        else
            return;

        // Create thread to save binary data to file in background
        new NamedThread( new WriteBinaryFieldTask(this, file, binValue, result, onCompletion),
            "DocsViewControllerMongo::writeBinaryFieldToFile").start();
    }

    /**
     * Loads a file into a binary field. The _id is read through the field's parent, and the field
     * path is captured now so ImportBinaryFieldTask writes to that path in the document matched by
     * _id.
     */
    @Override
    public boolean importFile( final ServerConnection connection, final String database, final String collection, final ResultTab listTab,
                               final Container container, final File file, final Consumer result )
    {
        // Input check: make sure we have a valid container
        if(container == null)
        {
            listTab.showError("Load binary value from file", "No field found to edit");
            Logger.error("No field found to edit.");
            return false;
        }
        final String fieldPath = container.getPath();

        // get docId from the parent of the edited field
        Container parent = container.getParent();
        if (null == parent)
        {
            listTab.showError("Load binary value from file", "Field has no parent");
            Logger.error("Th field to edit has no parent.");
            return false;
        }
        final Object docId = parent.getIdValue( new DocumentConverter() );

        if (null == docId)
        {
            listTab.showError("Load binary value from file", "_id field is currently excluded.");
            Logger.error("The current document has no _id.");
            return false;
        }

        // create job
        BasicDBObject query = new BasicDBObject ("_id", docId);
        Logger.debug ("q=" + query.toString());

        submitOperation(new ImportBinaryFieldTask(this, file, result, fieldPath, connection, database, collection, query), listTab, new ImportFileCallback(this, listTab, container));
        return true;
    }

    /**
     * Sets a value at a nested path below {@code addNode}, creating a missing parent object in the current document first.
     */
    @Override
    public boolean setNestedValue( final ServerConnection connection, final String database, final String collection, final ResultTab listTab,
                                 final Container addNode,
                                 final List path,
                                 final int common,
                                 final Container masterNode,
                                 final ResultScope scope,
                                 final String queryText,
                                 final Function validator
                                 )
    {
        // Only the CURRENT_DOCUMENT scope inspects the existing structure; in every other scope
        // unset stays null and the value is set by path alone.
        final String errorTitle = "Set Value";

        Object docId = addNode.getIdValue( new DocumentConverter() );
        if (null == docId)
        {
            String msg = "_id field is currently excluded.";
            listTab.showError (errorTitle, msg);
            Logger .debug ("addNewValue: " + msg + ": " + addNode.getPath());
            return false;
        }
        // Only the path entries from index common up to the end are walked and appended to the
        // field path; earlier entries are not used.
        int i = path.size();
        boolean error = false;
        BasicDBObject unset;
        if ( scope == ResultScope.CURRENT_DOCUMENT )
        {
            // walk down the existing structure as far as it goes
            Container check = addNode;
            // Walks down from addNode following the names in path. A missing child of an object
            // copy stops the walk without error; an array without that element, or a node that is
            // neither an object copy nor an array, sets error.
            for ( int z = common; z < i; z++ )
            {
                Container step = ((Container) path.get( z ));
                Container container = null;
                if ( check instanceof ContainerFieldCopy )
                {
                    container = check.getChild( step.getName() );
                }
                else if ( check instanceof ArrayField )
                {
                    container = ( (ArrayField) check ).getChildAt( step.getName() );
                    if ( null == container )
                    {
                        error = true;
                    }
                }
                else
                {
                    error = true;
                }
                if ( error || null == container )
                {
                    break;
                }
                check = container;
            }

            // The walk must end on an object. E.g. addNode a, path [b, c], masterNode d, with a.b
            // holding a string: the walk reaches b, the next step finds neither object nor array
            // and sets error, so unset becomes {$set: {"a.b": {}}}, replacing the string before
            // a.b.c.d is set. If a.b is missing instead, the walk stops at a without error and the
            // $set alone creates a.b.c.d.
            if ( null != check && !( check instanceof ContainerFieldCopy )) error = true;

            if ( error )
            {
                // validator can veto the replacement: it receives the node that would be
                // overwritten, and false cancels the whole edit.
                if ( null != validator && !(boolean) validator.apply(check) ) return false;
                unset = new BasicDBObject( "$set", new BasicDBObject( check.getPath(), new BasicDBObject() ) );
            }
            else
            {
                unset = null;
            }
        }
        else
        {
            unset = null;
        }

        final String fqfn;
        {
            StringBuilder b = new StringBuilder();
            final String parentKey = addNode.getPath();
            // fqfn is addNode's path, each walked name and masterNode's name joined by dots:
            // addNode a, names b and c and masterNode d give a.b.c.d; with an empty addNode path
            // it is b.c.d.
            if (!parentKey.isEmpty()) b.append( parentKey ).append( '.' );
            for ( int z = common; z < i; z++ )
            {
                b.append( ( (Container) path.get( z ) ).getName() ).append( '.' );
            }
            b.append( masterNode.getName() );
            fqfn = b.toString();
        }
        Object data = masterNode.getValue();

        // identifier always names the edited document by _id, whatever the scope, and goes to
        // EntryUpdateOperation next to the scope-based selector and the optional unset.
        BasicDBObject identifier = new BasicDBObject ("_id", docId );
        boolean multi;
        BasicDBObject selector;
        // multi is true for every scope that can reach beyond the current document. It is handed to
        // both the operation and the callback.
        switch ( scope )
        {
            case CURRENT_DOCUMENT:
                selector = new BasicDBObject ("_id", docId );
                multi = false;
                break;
            case RESULT_SET_WITH_FIELD_PRESENT:
            {
                BasicDBObject resultSet;
                try
                {
                    resultSet = new JsonParser( ).parse(queryText);
                }
                catch (InputParseException e)
                {
                    listTab.showError(errorTitle, "Current query is invalid:\n" + queryText );
                    return false;
                }
                // Narrows the current query to documents where the full path exists: {$and:
                // [query, {fqfn: {$exists: 1}}]}.
                BasicDBObject fieldPresent = new BasicDBObject(fqfn, new BasicDBObject("$exists", 1));
                BasicDBList conditions = new BasicDBList();
                conditions.add(resultSet);
                conditions.add(fieldPresent);
                selector = new BasicDBObject("$and", conditions);
                multi = true;
                break;
            }
            case RESULT_SET:
                try
                {
                    // An unparsable query is shown and the edit is cancelled before anything is
                    // submitted.
                    selector = new JsonParser( ).parse(queryText);
                }
                catch (InputParseException e)
                {
                    listTab.showError(errorTitle, "Current query is invalid:\n" + queryText );
                    return false;
                }
                multi = true;
                break;
            case ALL_DOCUMENTS:
                // An empty selector matches every document in the collection.
                selector = new BasicDBObject();
                multi = true;
                break;
            case ALL_DOCUMENTS_WITH_FIELD_PRESENT:
                selector = new BasicDBObject(fqfn, new BasicDBObject("$exists", 1));
                multi = true;
                break;
            // Any other scope leaves selector null and multi false.
            default:
                multi = false;
                selector = null;
        }

        BasicDBObject command = new BasicDBObject ("$set", new BasicDBObject (fqfn, data ));
        EntryUpdateOperation runnable = new EntryUpdateOperation (this, connection, database, collection, unset, identifier, selector, command, multi);
        // SetValueCallback receives the same multi flag and full path as the operation.
        submitOperation(runnable, listTab, new SetValueCallback(this, listTab, multi, fqfn, addNode));

        return true;
    }

    /**
     * Sets the value at valueNode's own path in the documents chosen by scope. The node needs a
     * parent, a top-level _id is refused, and the _id is read through the parent. refreshView is
     * !multi, so only single-document edits request a view refresh.
     */
    @Override
    public boolean setArrayItem( final ServerConnection connection, final String database, final String collection, final ResultTab listTab,
                                 final Container valueNode,
                                 final String queryText,
                                 final Object value,
                                 final ResultScope scope)
    {
        if(valueNode == null)
        {
            listTab.showError("Edit Value", "No field found to edit");
            Logger.error ("No field found to edit");
            return false;
        }

        // get document from datamodel
        final String fieldPath = valueNode.getPath();

        Container parent = valueNode.getParent();
        if (null == parent)
        {
            listTab.showError("Edit Value", "Field has no parent");
            Logger.error ("edit value: field has no parent");
            return false;
        }

        // prevent changing _id value
        if ( valueNode.isTopLevel() )
        {
            // Only a top-level field named _id is blocked, since MongoDB does not let _id change;
            // a nested field named _id stays editable.
            if ( valueNode.getName().equals( "_id" ) )
            {
                listTab.showError( "Edit Value", "_id field cannot be changed" );
                return false;
            }
        }

        final Object docId = parent.getIdValue( new DocumentConverter() );

        if (null == docId)
        {
            listTab.showError("Edit Value", "_id field is currently excluded.");
            Logger.error("edit value: document has no ID");
            return false;
        }

        BasicDBObject selector = null;
        boolean multi;
        switch ( scope )
        {
            case CURRENT_DOCUMENT:
                selector = new BasicDBObject ("_id", docId );
                multi = false;
                break;

            case RESULT_SET_WITH_FIELD_PRESENT:
            {
                BasicDBObject resultSet;
                try
                {
                    resultSet = new JsonParser( ).parse( queryText );
                }
                catch ( InputParseException e )
                {
                    listTab.showError( "Edit Value", "Current query is invalid:\n" + queryText );
                    return false;
                }
                // Adds the condition that the edited path exists to the parsed query under $and.
                BasicDBObject fieldPresent = new BasicDBObject( fieldPath, new BasicDBObject( "$exists", 1 ) );
                BasicDBList conditions = new BasicDBList();
                conditions.add( resultSet );
                conditions.add( fieldPresent );
                selector = new BasicDBObject( "$and", conditions );
                multi = true;
                break;
            }

            case RESULT_SET:
                try
                {
                    selector = new JsonParser( ).parse( queryText );
                }
                catch ( InputParseException e )
                {
                    listTab.showError( "Edit Value", "Current query is invalid:\n" + queryText );
                    return false;
                }
                multi = true;
                break;

            case ALL_DOCUMENTS:
                selector = new BasicDBObject();
                multi = true;
                break;

            case  ALL_DOCUMENTS_WITH_FIELD_PRESENT:
                // Selects every document in which the path exists.
                selector = new BasicDBObject(fieldPath, new BasicDBObject("$exists", 1));
                multi = true;
                break;

            default:
                multi = false;
                break;
        }

        BasicDBObject command = new BasicDBObject ("$set", new BasicDBObject (fieldPath, value) );
        // The callback receives the same multi flag and path as the update.
        NodeValueCallback callbackRunnable = new NodeValueCallback(this, listTab, multi, fieldPath, valueNode);

        submitOperation( createUpdateOperation( connection, database, collection, selector, command, multi, !multi ), listTab, callbackRunnable );

        return true;
    }

    /**
     * Renames a field in the documents chosen by scope. The parent must be an object copy; a field
     * reached through an array index is delegated to renameNode, otherwise a $rename from the
     * field's path to the parent path plus newName is sent.
     */
    @Override
    public boolean renameField(final ServerConnection connection, final String database, final String collection, final ResultTab listTab,
                               final Container field,
                               final String queryText,
                               final String newName,
                               final ResultScope scope
                               )
    {
        String errorTitle = "Rename Field";

        Container container = field.getParent();
        if ( null == container || !( container instanceof ContainerFieldCopy ))
        {
            listTab.showError( errorTitle, "Field has no Object parent" );
            return false;
        }

        // get document from data model
        Object docId = container.getIdValue( new DocumentConverter() );
        if (null == docId)
        {
            listTab.showError(errorTitle, "_id field is currently excluded.");
            return false;
        }

        boolean arrayIndex = ( null != field.getArrayIndex() );
        String containerPath = container.getPath();
        // E.g. parent path a and newName c give a.c; at top level the new path is just c.
        String newPath = ( containerPath.isEmpty() ? newName : containerPath + "." + newName );

        // Checked after the _id lookup, so an unchanged name with an excluded _id still shows the
        // _id error.
        if ( field.getName().equals(newName))
        {
            // Nothing to do, values must be different
            return false;
        }
        else if ( arrayIndex )
        {
            // Scope and query text are dropped here; renameNode always targets the current
            // document by _id.
            return renameNode(connection, database, collection, listTab, field, newName);
        } else
        {
            BasicDBObject selector;
            boolean multi;
            if ( scope == ResultScope.CURRENT_DOCUMENT )
            {
                selector = new BasicDBObject( "_id", docId );
                multi = false;
            }
            else
            {
                // Multi-document renames only reach documents where the old path exists and where
                // $elemMatch finds nothing at the parent path, because $rename does not work on
                // paths inside arrays.
                BasicDBObject fieldPresent = new BasicDBObject( field.getPath(), new BasicDBObject( "$exists", 1 ) );
                BasicDBObject parentNotArray = noElementMatchQuery( containerPath );
                BasicDBList conditions = new BasicDBList();
                conditions.add( fieldPresent );
                conditions.add( parentNotArray );
                if ( scope == ResultScope.RESULT_SET )
                {
                    try
                    {
                        selector = new JsonParser( ).parse( queryText );
                    }
                    catch (InputParseException e)
                    {
                        listTab.showError(errorTitle, "Current query is invalid:\n" + queryText );
                        return false;
                    }
                    // The conditions are stored under $and beside the query's own top-level keys.
                    selector.put( "$and", conditions );
                }
                else
                {
                    // Scopes other than CURRENT_DOCUMENT and RESULT_SET use only the conditions,
                    // i.e. every document that has the field.
                    selector = new BasicDBObject( "$and", conditions );
                }
                // multi is true for every multi-document rename and is passed to both the
                // operation and the callback.
                multi = true;
            }
            BasicDBObject data = new BasicDBObject ("$rename", new BasicDBObject (field.getPath(), newPath ));
            // The callback receives multi, the new path, the field and the new name.
            RenameFieldCallback callbackRunnable = new RenameFieldCallback(this, listTab, multi, newPath, field, newName);
            submitOperation( new RenameFieldOperation(this, connection, database, collection, selector, data, multi ), listTab, callbackRunnable );
            return true;
        }

    }

    /**
     * Adds a field under parent and returns its full path, or null when nothing was submitted. For
     * the current document it updates by _id and the callback inserts a prepared node; for other
     * scopes it sets the field in every document chosen by existsOrNullQuery, optionally with the
     * current query, and the callback only gets the path.
     */
    @Override
    public String createNode( final ServerConnection connection, final String database, final String collection, final ResultTab listTab,
                              final ContainerFieldCopy parent,
                              final String queryText,
                              final BsonType newDataType,
                              final String newFieldNameStr,
                              final Object value,
                              final ResultScope scope)
    {
        String errorTitle = "Add Field";

        Object rootDocId = parent.getIdValue (new DocumentConverter());
        if (null == rootDocId)
        {
            listTab.showError(errorTitle, "_id field is currently excluded.");
            return null;
        }
        boolean singleDocument;
        BasicDBObject downwardQuery;

        String parentPath = parent.getPath();
        // E.g. parent path a and field b give a.b; at top level just b.
        String path = ( parentPath.isEmpty() ? newFieldNameStr : parentPath + "." + newFieldNameStr );

        if ( scope == ResultScope.CURRENT_DOCUMENT )
        {
            downwardQuery = new BasicDBObject("_id", rootDocId);
            singleDocument = true;
        } else
        {
            singleDocument = false;
            // Limits the multi-document insert to documents where the field is missing and, for a
            // nested field, the parent is an object, so existing values and non-object parents are
            // left alone.
            downwardQuery = existsOrNullQuery( parentPath, newFieldNameStr );
            if (null == downwardQuery)
            {
                downwardQuery = new BasicDBObject();
            }
            if ( scope == ResultScope.RESULT_SET )
            {
                BasicDBObject resultSet;
                try
                {
                    resultSet = new JsonParser( ).parse(queryText);
                }
                catch (InputParseException e)
                {
                    listTab.showError(errorTitle, "Current query is invalid:\n" + queryText );
                    return null;
                }
                // putAll merges the query's top-level keys into the filter built above.
                downwardQuery.putAll((BSONObject) resultSet);
            }
        }

        BasicDBObject commandDefinition = new BasicDBObject("$set", new BasicDBObject(path, value));

        ReadOnlyGuardedOperation runnable;
        AsyncCallback callbackRunnable;
        if ( singleDocument ) {
            Container newNode = newValueNode(newFieldNameStr, newDataType, value);
            runnable = createPathUpdateOperation(connection, database, collection, downwardQuery, commandDefinition, path, true );
            callbackRunnable = new AddNestedFieldCallback(this, listTab, parent, newNode);
        } else {
            // multi=true and refreshView=false, so no view refresh is requested for an update
            // spanning many documents.
            runnable = createUpdateOperation( connection, database, collection, downwardQuery, commandDefinition, true, false );
            callbackRunnable = new AddFieldCallback(this, listTab, path);
        }
        submitOperation( runnable, listTab, callbackRunnable );

        return path;
    }

    /**
     * Removes one field with $unset, either from its own document or, when query is not null, from
     * every document the query matches; the field's parent must be an object copy.
     */
    @Override
    public boolean removeField( final ServerConnection connection, final String database, final String collection, final ResultTab listTab,
                                final Container field,
                                final String query  )
    {
        String errorTitle = "Remove Field";
        Container structure = field.getParent();
        if ( null == structure || !( structure instanceof ContainerFieldCopy ))
        {

            listTab.showError( errorTitle, "Removed field has no object parent" );
            return false;
        }

        DocumentConverter toId = new DocumentConverter();
        JsonParser parser = new JsonParser( );
        // A null query limits the change to this document. Any string, even an empty one, means
        // a multi update with that query, and an empty string stands for {}, which matches all
        // documents.
        boolean multi = query != null;
        BasicDBObject filter;
        if ( query == null )
        {
            Object docId = field.getIdValue( toId );
            if ( null == docId )
            {
                listTab.showError( errorTitle, "_id field is currently excluded." );
                return false;
            }
            filter = new BasicDBObject( "_id", docId );
        }
        else
        {
            // E.g. "" becomes {}, so the $unset applies across the whole collection.
            String queryText = query.isEmpty() ? "{}" : query;
            try
            {
                filter = parser.parse( queryText );
            }
            catch ( Exception e )
            {
                // Any exception from parsing, not only InputParseException, is shown and cancels
                // the removal.
                listTab.showError( errorTitle, "error parsing query: " + e.getMessage() );
                return false;
            }
        }
        // MongoDB ignores the value given to $unset; the empty string only fills the slot.
        BasicDBObject delta = new BasicDBObject( "$unset", new BasicDBObject( field.getPath(), "" ) );

        RemoveFieldCallback callbackRunnable = new RemoveFieldCallback(this, listTab, multi, field);

        submitOperation( createUpdateOperation( connection, database, collection, filter, delta, multi, true ), listTab, callbackRunnable );

        return true;
    }

    /**
     * Deletes whole documents and removes single fields or array elements picked in one selection.
     * groupByDocument splits the nodes into documents and, per document, fields and array indexes,
     * and it receives counts, which confirm sees before any work and can use to cancel.
     * DeleteSelectionOperation then runs, and callback gets its message plus both groups.
     */
    @Override
    public boolean deleteSelectedItems( final ServerConnection connection, final String database, final String collection,
                                        final ResultCallback callback, final Function confirm, final List selectedNodes )
    {
        LinkedHashSet documents = new LinkedHashSet<>();
        LinkedHashMap fields = new LinkedHashMap<>();
        Triple counts = new Triple( 0, 0, 0 );
        groupByDocument( selectedNodes, documents, fields, counts );
        BasicDBList ids = new BasicDBList();
        DocumentConverter toId = new DocumentConverter();
        for ( Document doc : (LinkedHashSet<Document>) documents )
        {
            Object docId = doc.getIdValue( toId );
            if ( docId != null )
            {
                ids.add( docId );
            }
        }
        // Documents without _id are skipped; when none has one the query is null, e.g. when only
        // fields were selected.
        BasicDBObject query = ids.size() > 0 ? new BasicDBObject( "_id", new BasicDBObject( "$in", ids ) ) : null;
        Logger.debug( query );
        // A null confirm function skips the question.
        if ( confirm != null && !(Boolean) confirm.apply( counts ) )
        {
            return false;
        }
        AsyncCommandRunner.runWithCallback( new DeleteSelectionOperation( this, connection, database, collection, query, fields, toId ),
            (Consumer<String>) message -> {
                callback.accept( message, documents, fields );
            } );
        return true;
    }

    /**
     * Deletes every document matching currentQuery, with a blank query passed on as null; success
     * and failure reach the two functions through UpdateDocumentsCallback.
     */
    @Override
    public void removeDocuments( final ServerConnection connection, final String database, final String collection,
                                 final String currentQuery, final UiExecutor source, final Function onSuccess, final Function onError )
    {
        BasicDBObject query;
        if ( !currentQuery.trim().isEmpty() )
        {
            query = new JsonParser( ).parse( currentQuery );
        }
        else
        {
            query = null;
        }
        submitOperation( new RemoveDocumentsOperation( this, connection, database, collection, query ), source,
            new UpdateDocumentsCallback( this, onSuccess, onError ) );
    }

    /**
     * Runs an update with the given query and update JSON and the upsert and multi flags; parse
     * failures are tagged 0 for the query and 1 for the update.
     */
    @Override
    @SneakyThrows
    public void updateDocuments( final ServerConnection connection, final String database, final String collection,
                                 final String currentQuery, final String updateJson, final boolean upsert, final boolean multi,
                                 final UiExecutor source, final Function onSuccess, final Function onError )
    {
        JsonParser parser = new JsonParser( );
        BasicDBObject query = null;
        try { if (!currentQuery.trim().isEmpty()) query = parser.parse( currentQuery ); } catch (InputParseException e) { e.setArgumentIndex(0); throw e; }
        BasicDBObject update = null;
        try { if (!updateJson.trim().isEmpty()) update = parser.parse( updateJson ); } catch (InputParseException e) { e.setArgumentIndex(1); throw e; }
        Logger.debug( "update: q=" + query + " u=" + update + " upsert=" + upsert + " multi=" + multi );
        submitOperation( new UpdateDocumentsOperation( this, connection, database, collection, query, update, upsert, multi ), source,
            new UpdateDocumentsCallback( this, onSuccess, onError ) );
    }

    /**
     * Serializes one node for the clipboard in the requested format; a null node gives null, and
     * so does any serialization error after it is logged.
     */
    @Override
    public String serializeForClipboard( final ResultTab resultTab, final Container container, final CopyFormat format )
    {
        if ( container == null )
        {
            return null;
        }
        DocumentConverter converter = new DocumentConverter();
        try
        {
            String text;
            switch ( format )
            {
                case VALUE_AS_TEXT:
                    text = converter.toText( container );
                    break;
                case VALUE:
                    text = converter.serializer().serialize( container, FieldNameMode.FIELD_VALUE_ONLY ).text;
                    break;
                case FIELD:
                    text = converter.serializer().serializeField( container ).text;
                    break;
                default:
                    Logger.warn( "Unhandled copy format {0}, default to JSON with full path", format );
                    // Formats without their own case fall back to JSON with the full field path.
                    text = converter.serializer().serialize( container, FieldNameMode.FIELD_WITH_FULL_PATHNAME ).text;
                    break;
            }
            return text;
        }
        catch ( Exception e )
        {
            Logger.error( "Failed to serialize to clipboard from tree: " + e.getMessage() );
            return null;
        }
    }

    /**
     * Builds clipboard text for a mixed selection: whole documents first, then for each grouped
     * document its fields and its array elements. Documents are separated by a newline, and each
     * field or element after the first item by a comma and newline, e.g. doc1, doc2 and field x
     * give "doc1\ndoc2,\nx".
     */
    @Override
    public String serializeSelectionForClipboard( final ResultTab resultTab, final List selectedNodes )
    {
        LinkedHashSet documents = new LinkedHashSet<>();
        LinkedHashMap fields = new LinkedHashMap<>();
        DocumentConverter converter = new DocumentConverter();
        // No counts are needed here, so null takes the counts argument's place.
        groupByDocument( selectedNodes, documents, fields, null );
        try
        {
            StringBuilder builder = new StringBuilder();
            boolean first = true;
            for ( Document doc : (LinkedHashSet<Document>) documents )
            {
                CopyText text = converter.serializer().serializeField( doc );
                if ( !first )
                {
                    builder.append( '\n' );
                }
                builder.append( text.text );
                first = false;
            }
            for ( Document doc : (Set<Document>) fields.keySet() )
            {
                // Each entry is a Pair of the selected fields and a map from array to the selected
                // indexes in it.
                Pair pair = (Pair) fields.get( doc );
                for ( Container field : (List<Container>) (List) pair.getFirst() )
                {
                    CopyText text = converter.serializer().serializeField( field );
                    if ( !first )
                    {
                        builder.append( ",\n" );
                    }
                    builder.append( text.text );
                    first = false;
                }
                for ( ArrayField array : (Set<ArrayField>) ((Map) pair.getSecond()).keySet() )
                {
                    for ( Integer index : (List<Integer>) ((Map) pair.getSecond()).get( array ) )
                    {
                        int position = index;
                        // Elements are looked up by index in the model's array, not in the
                        // database.
                        CopyText text = converter.serializer().serializeField( array.getElement( position ) );
                        if ( !first )
                        {
                            builder.append( ",\n" );
                        }
                        builder.append( text.text );
                        first = false;
                    }
                }
            }
            return builder.toString();
        }
        catch ( Exception e )
        {
            Logger.error( "Failed to serialize selected items to clipboard: " + e.getMessage() );
            return null;
        }
    }

    @Override
    public int exportSelectionToFile( final ResultTab resultView, final List selectedNodes, final ExportFormat exportFormat,
                                      final Object exportSettings, final boolean flush, final Shell shell )
    {
        // Exports the documents behind the selection without a cursor by delegating to
        // runCursorQuery.
        return runCursorQuery( resultView, new ArrayList(collectDocuments( selectedNodes )), null, exportFormat, exportSettings, flush, shell );
    }

    /**
     * Synchronous removal inside one document: each array's selected indexes are removed first,
     * then all selected fields are unset in one update. Every write is acknowledged, and one that
     * matches nothing throws IllegalStateException, which skips the steps after it. Returns 1 when
     * every step succeeded.
     */
    int removeItems( final DBCollection collection, final Object docId, final Map arrayElements, final List fields )
    {
        for ( ArrayField array : (Set<ArrayField>) arrayElements.keySet() )
        {
            List indexes = (List) arrayElements.get( array );
            // An array with a null index list is skipped.
            if ( indexes != null && removeArrayElements( collection, docId, array, indexes ) < 1 )
            {
                throw new IllegalStateException( "Could not remove array elements" );
            }
        }
        if ( fields.size() > 0 )
        {
            BasicDBObject unsetFields = new BasicDBObject();
            for ( Container field : (List<Container>) fields )
            {
                // E.g. fields a.b and c give {$unset: {"a.b": "", "c": ""}}.
                unsetFields.put( field.getPath(), "" );
            }
            BasicDBObject update = new BasicDBObject( "$unset", unsetFields );
            BasicDBObject query = new BasicDBObject( "_id", docId );
            Logger.debug( query );
            Logger.debug( update );
            // upsert=false and multi=false: only the document with this _id, and never a new one.
            WriteResult result = collection.update( query, update, false, false, WriteConcern.ACKNOWLEDGED );
            Logger.debug( result.toString() );
            if ( result.getN() < 1 )
            {
                throw new IllegalStateException( "Could not remove fields" );
            }
        }
        return 1;
    }

    /**
     * Removes the given indexes from one array by reading the document, deleting the elements
     * locally and writing the whole array back with $set. Returns the number of documents the
     * update matched.
     */
    private int removeArrayElements( final DBCollection collection, final Object docId, final ArrayField array, final List indexes )
    {
        // Sorts the caller's list in place; the descending removal below depends on that order.
        Collections.sort( indexes );
        List keyPath = array.getKeyPath();
        BasicDBObject query = new BasicDBObject( "_id", docId );
        DBObject document = collection.findOne( query );
        if ( document == null )
        {
            throw new IllegalArgumentException( "Could not find document with id '" + docId + "'" );
        }
        // Follows the array's key path inside the fetched document.
        BSONObject arrayValue = DocumentConverter.resolvePath( document, keyPath );
        if ( arrayValue != null && arrayValue instanceof BasicBSONList )
        {
            // remove from the highest index down so the remaining indexes stay valid
            for ( int i = indexes.size() - 1; i >= 0; i-- )
            {
                // BasicBSONList.removeField removes by position and shifts later elements down,
                // hence highest first: indexes [3, 1] remove element 3 and then element 1, and
                // both hit the intended elements.
                arrayValue.removeField( ((Integer) indexes.get( i )).toString() );
            }
            // The trimmed array replaces the stored one at the array's path.
            BasicDBObject update = new BasicDBObject( "$set", new BasicDBObject( array.getPath(), arrayValue ) );
            Logger.debug( query );
            Logger.debug( update );
            return collection.update( query, update, false, false, WriteConcern.ACKNOWLEDGED ).getN();
        }
        // Reached when the key path does not lead to a list.
        throw new IllegalArgumentException( "Could not find array in document with id '" + docId + "'" );
    }

    /**
     * Appends value to the end of the array with $push; AddElementTask gets a new unnamed node of
     * the given type to show it.
     */
    @Override
    public boolean addArrayElement( final ServerConnection connection, final String database, final String collection,
                                    final ResultTab resultTab, final ArrayField array, final BsonType type, final Object value )
    {
        DocumentConverter toId = new DocumentConverter();
        String errorTitle = "Failed to add element";
        Object docId = array.getIdValue( toId );
        if ( docId == null )
        {
            resultTab.showError( errorTitle, "_id field is currently excluded." );
            return false;
        }
        BasicDBObject query = new BasicDBObject( "_id", docId );
        BasicDBObject update = new BasicDBObject( "$push", new BasicDBObject( array.getPath(), value ) );
        Container element = newValueNode( "", type, value );
        AddElementTask callbackRunnable = new AddElementTask( this, resultTab, array, element );
        submitOperation( createUpdateOperation( connection, database, collection, query, update, false, true ), resultTab, callbackRunnable );
        return true;
    }

    @Override
    public boolean popArrayElement( final ServerConnection connection, final String database, final String collection,
                                    final ResultTab resultTab, final ArrayField array, final boolean last )
    {
        DocumentConverter toId = new DocumentConverter();
        String errorTitle = "Failed to remove element";
        Object docId = array.getIdValue( toId );
        if ( docId == null )
        {
            resultTab.showError( errorTitle, "_id field is currently excluded." );
            return false;
        }
        BasicDBObject query = new BasicDBObject( "_id", docId );
        // $pop removes the last element with 1 and the first with -1
        BasicDBObject update = new BasicDBObject( "$pop", new BasicDBObject( array.getPath(), last ? 1 : -1 ) );
        // The callback is told which end of the array was removed.
        RemoveElementTask callbackRunnable = new RemoveElementTask( this, resultTab, last, array );
        submitOperation( createUpdateOperation( connection, database, collection, query, update, false, true ), resultTab, callbackRunnable );
        return true;
    }

    @Override
    public boolean removeArrayElement( final ServerConnection connection, final String database, final String collection,
                                       final ResultTab resultTab, final ArrayField array, final String elementName )
    {
        DocumentConverter toId = new DocumentConverter();
        String errorTitle = "Failed to remove element";
        Object docId = array.getIdValue( toId );
        if ( docId == null )
        {
            String msg = "_id field is currently excluded.";
            resultTab.showError( errorTitle, msg );
            Logger.debug( "removeElement: " + msg + ": " + array.getPath() );
            return false;
        }
        RemoveElementByIndexTask callbackRunnable = new RemoveElementByIndexTask( this, resultTab, elementName, array );
        List keyPath = array.getKeyPath();
        // RemoveArrayElementUpdate receives the _id, the array's key path and the element name.
        submitOperation( new RemoveArrayElementUpdate( this, connection, database, collection, docId, keyPath, elementName, array ), resultTab, callbackRunnable );
        return true;
    }

    /**
     * Replaces the stored document with the parsed JSON, keyed by the model document's _id.
     * updatedDocument is a one-slot holder passed to both UpdateFromJsonTask and
     * UpdateDocumentTask.
     */
    @Override
    public boolean updateFromJson( final ServerConnection connection, final String database, final String collection,
                                   final ResultTab resultTab, final Document doc, final String json )
    {
        JsonParser parser = new JsonParser( );
        DocumentConverter toId = new DocumentConverter();
        // Parsed before the _id check, so malformed JSON fails even when the document has no _id.
        BasicDBObject newDocument = parser.parse( json );
        Object docId = doc.getId( toId );
        if ( docId == null )
        {
            Logger.debug( "updateFromJson: No document id" );
            resultTab.showError( "Couldn't store document", "_id field is currently excluded." );
            return false;
        }
        BasicDBObject query = new BasicDBObject( "_id", docId );
        BasicDBObject replacement = newDocument;
        Document[] updatedDocument = new Document[1];
        UpdateDocumentTask callbackRunnable = new UpdateDocumentTask( this, resultTab, doc, updatedDocument );
        submitOperation( new UpdateFromJsonTask( this, connection, database, collection, query, replacement, updatedDocument, doc ), resultTab, callbackRunnable );
        return true;
    }

    /**
     * Logs query and update, then wraps them in UpdateDocumentsTask with multi and refreshView
     * passed on unchanged.
     */
    protected ReadOnlyGuardedOperation createUpdateOperation( ServerConnection connection, String database, String collection,
                                                              BasicDBObject query, BasicDBObject update, boolean multi, boolean refreshView )
    {
        Logger.debug( "q=" + query.toString() );
        Logger.debug( "u=" + update.toString() );
        return new UpdateDocumentsTask( this, connection, database, collection, query, update, multi, refreshView );
    }

    /**
     * Like createUpdateOperation, but the operation also receives the path that the edit affects.
     */
    protected ReadOnlyGuardedOperation createPathUpdateOperation( ServerConnection connection, String database, String collection,
                                                                  BasicDBObject query, BasicDBObject update, String path, boolean refreshView )
    {
        Logger.debug( "q=" + query.toString() );
        Logger.debug( "u=" + update.toString() );
        return new UpdateDocumentOperation( this, connection, database, collection, query, path, update, refreshView );
    }

    /**
     * The single place where update tasks start: AsyncCommandRunner.startInThread receives the
     * operation, the UI executor and the callback.
     */
    protected void submitOperation( AbstractTask operation, UiExecutor source, AsyncCallback callback )
    {
        AsyncCommandRunner.startInThread( operation, source, callback );
    }

    /**
     * Matches documents in which the field is missing and, for a nested field, its parent is an object.
     */
    protected static BasicDBObject existsOrNullQuery( String parentPath, String fieldName )
    {
        // E.g. parentPath a and fieldName b give {$and: [{"a.b": {$exists: 0}},
        // isObjectQuery("a")]}; a top-level b gives just {"b": {$exists: 0}}.
        String path;
        if ( parentPath.isEmpty() )
        {
            path = fieldName;
        }
        else
        {
            path = parentPath + "." + fieldName;
        }
        BasicDBObject missing = new BasicDBObject( path, new BasicDBObject( "$exists", 0 ) );
        if ( parentPath.isEmpty() )
        {
            return missing;
        }
        BasicDBObject parentIsObject = isObjectQuery( parentPath );
        BasicDBList conditions = new BasicDBList();
        conditions.add( missing );
        conditions.add( parentIsObject );
        return new BasicDBObject( "$and", conditions );
    }

    // $type 3 is an embedded object
    protected static BasicDBObject isObjectQuery( String path )
    {
        // An empty path adds no condition.
        if ( path.isEmpty() )
        {
            return new BasicDBObject();
        }
        BasicDBObject isObject = new BasicDBObject( path, new BasicDBObject( "$type", 3 ) );
        // Paired with noElementMatchQuery, so a path at which $elemMatch finds an element is not
        // accepted as an object.
        BasicDBObject notArray = noElementMatchQuery( path );
        BasicDBList conditions = new BasicDBList();
        conditions.add( isObject );
        conditions.add( notArray );
        return new BasicDBObject( "$and", conditions );
    }

    /**
     * Matches documents where $elemMatch finds no element at path, as {path: {$not: {$elemMatch:
     * {$exists: 1}}}}; used to keep array-valued parents out of multi-document edits.
     */
    protected static BasicDBObject noElementMatchQuery( String path )
    {
        return new BasicDBObject( path,
                new BasicDBObject( "$not",
                new BasicDBObject( "$elemMatch", new BasicDBObject( "$exists", 1 ) ) ) );
    }

    @Override
    public ConnectionManager getConnectionManager()
    {
        return connection;
    }

    /**
     * Builds a cursor from a {@code find} call followed by cursor method calls.
     */
    public DBCursor buildFindCursor( List methodCalls, DBCollection collection )
    {
        // The chain must be non-empty and start with find; its first one or two arguments become
        // criteria and projection, a null one is replaced by {}, and any further find arguments
        // are ignored.
        if ( collection == null )
        {
            throw new IllegalArgumentException( "Collection cannot be null." );
        }
        if ( methodCalls == null )
        {
            throw new IllegalArgumentException( "Method call chain cannot be null." );
        }
        if ( methodCalls.isEmpty() )
        {
            throw new IllegalArgumentException( "Method call chain cannot be empty." );
        }
        MethodCall find = (MethodCall) methodCalls.get( 0 );
        if ( !"find".equals( find.getMethodName() ) )
        {
            throw new IllegalArgumentException( "Method call chain must start with find command." );
        }
        int size = find.getArguments().size();
        DBCursor cursor;
        if ( size == 0 )
        {
            cursor = collection.find();
        }
        else if ( size == 1 )
        {
            Object criteria = find.getArguments().get( 0 );
            if ( criteria != null && !(criteria instanceof DBObject) )
            {
                throw new IllegalArgumentException( "Invalid type '" + criteria.getClass()
                        + "' of find method criteria argument." );
            }
            if ( criteria == null )
            {
                criteria = new BasicDBObject();
            }
            cursor = collection.find( (DBObject) criteria );
        }
        else
        {
            Object criteria = find.getArguments().get( 0 );
            if ( criteria != null && !(criteria instanceof DBObject) )
            {
                throw new IllegalArgumentException( "Invalid type '" + criteria.getClass()
                        + "' of find method criteria argument ." );
            }
            Object projection = find.getArguments().get( 1 );
            if ( projection != null && !(projection instanceof DBObject) )
            {
                throw new IllegalArgumentException( "Invalid type '" + projection.getClass()
                        + "' of find method projection argument ." );
            }
            if ( criteria == null )
            {
                criteria = new BasicDBObject();
            }
            if ( projection == null )
            {
                projection = new BasicDBObject();
            }
            cursor = collection.find( (DBObject) criteria, (DBObject) projection );
        }
        // The remaining calls are applied in order, so a later skip or limit overrides an earlier
        // one. E.g. find({a: 1}).sort({b: -1}).limit(10) gives a cursor filtered on a, sorted by b
        // descending and limited to 10.
        for ( int i = 1; i < methodCalls.size(); i++ )
        {
            MethodCall call = (MethodCall) methodCalls.get( i );
            if ( "_addSpecial".equals( call.getMethodName() ) )
            {
                applyAddSpecial( cursor, call );
            }
            else if ( "addOption".equals( call.getMethodName() ) )
            {
                applyAddOption( cursor, call );
            }
            else if ( "batchSize".equals( call.getMethodName() ) )
            {
                applyBatchSize( cursor, call );
            }
            else if ( "hint".equals( call.getMethodName() ) )
            {
                applyHint( cursor, call );
            }
            else if ( "limit".equals( call.getMethodName() ) )
            {
                applyLimit( cursor, call );
            }
            else if ( "max".equals( call.getMethodName() ) )
            {
                applyMax( cursor, call );
            }
            else if ( "maxTimeMS".equals( call.getMethodName() ) )
            {
                applyMaxTime( cursor, call );
            }
            else if ( "min".equals( call.getMethodName() ) )
            {
                applyMin( cursor, call );
            }
            else if ( "pretty".equals( call.getMethodName() ) )
            {
                applyPretty();
            }
            else if ( "readPref".equals( call.getMethodName() ) )
            {
                applyReadPreference( cursor, call );
            }
            else if ( "showDiskLoc".equals( call.getMethodName() ) )
            {
                applyShowDiskLoc( cursor );
            }
            else if ( "skip".equals( call.getMethodName() ) )
            {
                applySkip( cursor, call );
            }
            else if ( "snapshot".equals( call.getMethodName() ) )
            {
                applySnapshot( cursor );
            }
            else
            {
                // Any name not matched above must be sort, or the whole chain is rejected.
                if ( !"sort".equals( call.getMethodName() ) )
                {
                    throw new IllegalArgumentException( "Invalid cursor method '" + call.getMethodName() + "'." );
                }
                applySort( cursor, call );
            }
        }
        return cursor;
    }

    /**
     * Adds a query modifier named by the first argument with the second argument as its value; a
     * null name is ignored.
     */
    public void applyAddSpecial( DBCursor cursor, MethodCall call )
    {
        Object name = call.getArguments().get( 0 );
        if ( name != null )
        {
            if ( !(name instanceof String) )
            {
                throw new IllegalArgumentException( "Invalid type '" + name.getClass()
                        + "' of _addSpecial method name argument." );
            }
            cursor.addSpecial( (String) name, call.getArguments().get( 1 ) );
        }
    }

    public void applyAddOption( DBCursor cursor, MethodCall call )
    {
        // The argument is turned into text and parsed; when parseNumber returns null the call is
        // ignored. intValue truncates, so 2.9 would become 2.
        Number number = CertificateUsageCodec.parseNumber( CertificateUsageCodec.asString( call.getArguments().get( 0 ) ) );
        if ( number != null )
        {
            cursor.addOption( number.intValue() );
        }
    }

    public void applyBatchSize( DBCursor cursor, MethodCall call )
    {
        Number number = CertificateUsageCodec.parseNumber( CertificateUsageCodec.asString( call.getArguments().get( 0 ) ) );
        if ( number != null )
        {
            cursor.batchSize( number.intValue() );
        }
    }

    public void applyHint( DBCursor cursor, MethodCall call )
    {
        Object index = call.getArguments().get( 0 );
        if ( index != null )
        {
            // A string names an index; a document gives its key pattern.
            if ( index instanceof String )
            {
                cursor.hint( (String) index );
            }
            else
            {
                if ( !(index instanceof DBObject) )
                {
                    throw new IllegalArgumentException( "Invalid type '" + index.getClass()
                            + "' of hint method index argument." );
                }
                cursor.hint( (DBObject) index );
            }
        }
    }

    public void applyLimit( DBCursor cursor, MethodCall call )
    {
        Number number = CertificateUsageCodec.parseNumber( CertificateUsageCodec.asString( call.getArguments().get( 0 ) ) );
        if ( number != null )
        {
            cursor.limit( number.intValue() );
        }
    }

    public void applyMax( DBCursor cursor, MethodCall call )
    {
        Object max = call.getArguments().get( 0 );
        if ( max != null )
        {
            if ( !(max instanceof DBObject) )
            {
                throw new IllegalArgumentException( "Invalid type '" + max.getClass() + "' of max argument." );
            }
            cursor.max( (DBObject) max );
        }
    }

    public void applyMaxTime( DBCursor cursor, MethodCall call )
    {
        Number number = CertificateUsageCodec.parseNumber( CertificateUsageCodec.asString( call.getArguments().get( 0 ) ) );
        if ( number != null )
        {
            // The number is read as milliseconds.
            cursor.maxTime( number.longValue(), TimeUnit.MILLISECONDS );
        }
    }

    public void applyMin( DBCursor cursor, MethodCall call )
    {
        Object min = call.getArguments().get( 0 );
        if ( min != null )
        {
            if ( !(min instanceof DBObject) )
            {
                throw new IllegalArgumentException( "Invalid type '" + min.getClass() + "' of min argument." );
            }
            cursor.min( (DBObject) min );
        }
    }

    /**
     * pretty only shapes shell output, so it is accepted and does nothing to the cursor.
     */
    public void applyPretty() {}

    /**
     * Maps a shell readPref call onto the cursor. primary ignores any tags; with one argument the
     * other four modes are set without tags; with two or more, the second argument supplies tag
     * sets. An unknown mode changes nothing.
     */
    public void applyReadPreference( DBCursor cursor, MethodCall call )
    {
        Object modeArgument = call.getArguments().get( 0 );
        if ( modeArgument != null )
        {
            String mode = modeArgument.toString();
            if ( "primary".equals( mode ) )
            {
                cursor.setReadPreference( ReadPreference.primary() );
            }
            else if ( call.getArguments().size() == 1 )
            {
                if ( "primaryPreferred".equals( mode ) )
                {
                    cursor.setReadPreference( ReadPreference.primaryPreferred() );
                }
                else if ( "secondary".equals( mode ) )
                {
                    cursor.setReadPreference( ReadPreference.secondary() );
                }
                else if ( "secondaryPreferred".equals( mode ) )
                {
                    cursor.setReadPreference( ReadPreference.secondaryPreferred() );
                }
                else if ( "nearest".equals( mode ) )
                {
                    cursor.setReadPreference( ReadPreference.nearest() );
                }
            }
            else if ( call.getArguments().size() >= 2 )
            {
                List tagDocuments = new ArrayList<>();
                boolean singleTagSet = false;
                Object tagArgument = call.getArguments().get( 1 );
                // A list keeps only its BSON document elements, each one tag set; a single
                // document is one tag set; anything else counts as no tags. E.g.
                // readPref("secondary", [{rack: "r1"}, {}]) asks for two tag sets, the second
                // empty.
                if ( tagArgument instanceof List )
                {
                    tagDocuments.addAll( (Collection) ((List) tagArgument).stream().filter( element -> element instanceof BSONObject )
                            .map( element -> (BSONObject) element ).collect( Collectors.toList() ) );
                }
                else if ( tagArgument instanceof DBObject )
                {
                    tagDocuments.add( (DBObject) tagArgument );
                    singleTagSet = true;
                }
                else
                {
                    tagArgument = null;
                }
                if ( "primaryPreferred".equals( mode ) )
                {
                    if ( tagArgument == null )
                    {
                        cursor.setReadPreference( ReadPreference.primaryPreferred() );
                    }
                    else if ( singleTagSet )
                    {
                        // A single document uses the overload that takes one TagSet.
                        cursor.setReadPreference( ReadPreference.primaryPreferred( (TagSet) toTagSets( tagDocuments ).get( 0 ) ) );
                    }
                    else
                    {
                        cursor.setReadPreference( ReadPreference.primaryPreferred( toTagSets( tagDocuments ) ) );
                    }
                }
                else if ( "secondary".equals( mode ) )
                {
                    if ( tagArgument == null )
                    {
                        cursor.setReadPreference( ReadPreference.secondary() );
                    }
                    else if ( singleTagSet )
                    {
                        cursor.setReadPreference( ReadPreference.secondary( (TagSet) toTagSets( tagDocuments ).get( 0 ) ) );
                    }
                    else
                    {
                        cursor.setReadPreference( ReadPreference.secondary( toTagSets( tagDocuments ) ) );
                    }
                }
                else if ( "secondaryPreferred".equals( mode ) )
                {
                    if ( tagArgument == null )
                    {
                        cursor.setReadPreference( ReadPreference.secondaryPreferred() );
                    }
                    else if ( singleTagSet )
                    {
                        cursor.setReadPreference( ReadPreference.secondaryPreferred( (TagSet) toTagSets( tagDocuments ).get( 0 ) ) );
                    }
                    else
                    {
                        cursor.setReadPreference( ReadPreference.secondaryPreferred( toTagSets( tagDocuments ) ) );
                    }
                }
                else if ( "nearest".equals( mode ) )
                {
                    if ( tagArgument == null )
                    {
                        cursor.setReadPreference( ReadPreference.nearest() );
                    }
                    else if ( singleTagSet )
                    {
                        cursor.setReadPreference( ReadPreference.nearest( (TagSet) toTagSets( tagDocuments ).get( 0 ) ) );
                    }
                    else
                    {
                        cursor.setReadPreference( ReadPreference.nearest( toTagSets( tagDocuments ) ) );
                    }
                }
            }
        }
    }

    /**
     * showDiskLoc and snapshot take no arguments, so any given in the chain are ignored.
     */
    public void applyShowDiskLoc( DBCursor cursor )
    {
        cursor.showDiskLoc();
    }

    public void applySkip( DBCursor cursor, MethodCall call )
    {
        Number number = CertificateUsageCodec.parseNumber( CertificateUsageCodec.asString( call.getArguments().get( 0 ) ) );
        if ( number != null )
        {
            cursor.skip( number.intValue() );
        }
    }

    public void applySnapshot( DBCursor cursor )
    {
        cursor.snapshot();
    }

    /**
     * A null sort document is ignored; any other non-document type is rejected.
     */
    public void applySort( DBCursor cursor, MethodCall call )
    {
        Object sort = call.getArguments().get( 0 );
        if ( sort != null )
        {
            if ( !(sort instanceof DBObject) )
            {
                throw new IllegalArgumentException( "Invalid type '" + sort.getClass() + "' of sort argument." );
            }
            cursor.sort( (DBObject) sort );
        }
    }

    /**
     * Converts each tag document into a TagSet with one Tag per key, using the value's toString,
     * e.g. {rack: "r1", zone: 2} gives tags rack=r1 and zone=2. A null list gives null.
     */
    private List toTagSets( List tagDocuments )
    {
        return tagDocuments == null ? null : (List) tagDocuments.stream().map( tagDocument -> {
            List tags = new ArrayList<>();
            for ( String key : (Set<String>) (Set) ((BSONObject) tagDocument).keySet() )
            {
                String value = ((BSONObject) tagDocument).get( key ).toString();
                tags.add( new Tag( key, value ) );
            }
            return new TagSet( tags );
        } ).collect( Collectors.toList() );
    }
}
