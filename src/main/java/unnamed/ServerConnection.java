package unnamed;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

/**
 * Metadata and service objects for a database server connection.
 *
 * Keeps track of server versions and server descriptions, caches database, collection
 * and index names and metadata, and delegates database communication to the enclosed
 * {@link DocumentService}.
 */
public class ServerConnection {

    protected ConnectionInfo connectionInfo;
    protected Object client;
    protected DocumentService operations;
    /**
     * Null until setDatabaseNames is called; addDatabaseName and removeDatabaseName need it set
     * first.
     */
    protected List databaseNames = null;
    /**
     * Guards the four name maps below and collectionNameVersions. collectionCache and indexCache
     * are locked on their own instances instead.
     */
    Object cacheLock = new Object();
    /**
     * Keyed by database name. Each value maps a collection name to its index list, which stays
     * null until index names are loaded.
     */
    protected Map collectionsMap = new LinkedHashMap();
    protected Map systemCollectionsMap = new LinkedHashMap();
    protected Map viewsMap = new LinkedHashMap();
    protected Map gridfsBucketsMap = new LinkedHashMap();
    /**
     * Issues request ids per key. A load result is applied only while its id is still current for
     * that key, so a later load for the same database supersedes earlier ones.
     */
    protected RequestTracker collectionNameVersions = new RequestTracker();

    protected Map collectionCache = new HashMap();
    protected RequestTracker collectionCacheVersions = new RequestTracker();

    protected IndexCache indexCache = new IndexCache();
    protected RequestTracker indexCacheVersions = new RequestTracker();

    /**
     * Both markers are compared by identity, so they must stay distinct instances and never be
     * stored as real results.
     */
    protected Document missingMarker = new Document();  // placeholder while a load is pending
    protected Document failedMarker = new Document();  // placeholder after a failed load

    protected boolean closed = false;
    protected boolean connected;

    protected String serverVersion = "";
    protected String versionOverride = "";
    protected Authorizer authorizer = null;

    protected List serverDescriptions = Collections.emptyList();

    private boolean tracing = false;

    private Runnable changeListener = null; // report any change to server descriptions

    /* for the updater thread
       access is synchronized on the {@link #registeredConnections} field
     */
    private static final WeakHashMap registeredConnections = new WeakHashMap();
    /**
     * One updater thread serves every connection. It starts when the class is loaded, and its loop
     * never exits.
     */
    private static final Thread updaterThread = new NamedThread(ServerConnection::runUpdater, "Connection:Server.Updater");

    /**
     *  Normal update interval for server information from any provider
     */
    public static final int UPDATE_INTERVAL_MS = 5000;

    /**
     * Reduced update interval after any changes
     */
    public static final int FAST_UPDATE_INTERVAL_MS = 100;
    /**
     * After a change the delay doubles on each full wait until it reaches the cap: 100, 200, 400,
     * 800, 1600, 3200, then 5000 ms.
     */
    private static final double BACKOFF_FACTOR = 2.0;

    static {
        Logger.debug("Connection class loaded, starting updater daemon");
        updaterThread.start();
    }

    // Runs on the updater thread, refreshing the server descriptions of all registered connections
    private static void runUpdater() {
        int delay = UPDATE_INTERVAL_MS;
        while (true) {
            try {
                // Thread.interrupted also clears the flag, so an interrupt that arrived during an
                // update skips exactly one wait.
                if (!Thread.interrupted()) { // if we have just been interrupted, there may already be work we can do
                    Thread.sleep(delay);    // thread.sleep throws an exception when the thread is interrupted

                    // got here, so we waited the full time: back off towards the normal interval
                    if (delay < UPDATE_INTERVAL_MS)
                        delay = Math.min(UPDATE_INTERVAL_MS, (int)(delay * BACKOFF_FACTOR));
                }

                // copy the registrations so the updates run outside the lock
                WeakHashMap serversCopy;
                // The copy lets provider calls run without holding the registry lock. Being a
                // WeakHashMap, it still holds connections only weakly.
                synchronized (registeredConnections) {
                    // With nothing registered, this goes straight back to the next wait.
                    if (registeredConnections.isEmpty())
                        continue;
                    serversCopy = new WeakHashMap(registeredConnections);
                }

                for (Map.Entry entry: (Set<Map.Entry>) serversCopy.entrySet()) {
                    ServerConnection conn = (ServerConnection)entry.getKey();
                    ServerProvider provider = (ServerProvider)entry.getValue();

                    // Closed connections stay registered but are skipped here.
                    if (!conn.isConnected())
                        continue;

                    try {
                        // get the list of server descriptions and fire the changed event if they are unequal
                        // use synchronized to make sure the list updates as one
                        synchronized (conn) {
                            List oldNames = ((List<Server>) conn.getServerDescriptions()).stream()
                                .map(Server::toString)
                                .collect(Collectors.toList());

                            // The lists are compared as sets of strings, so order and duplicates
                            // do not count as a change.
                            Set oldSet = new HashSet(oldNames);

                            List<Server> servers = provider.getServers();
                            List newNames = servers.stream()
                                .map(Server::toString)
                                .collect(Collectors.toList());

                            Set newSet = new HashSet(newNames);

                            // This call also fires the change listener. The check below only
                            // shortens the next wait.
                            conn.updateServerDescriptions(servers);


                            if (!oldSet.equals(newSet)) {
                                Logger.debug("Server description changes detected");
                                delay = FAST_UPDATE_INTERVAL_MS;
                            }

                        }
                    }
                    catch (Throwable e) {
                        Logger.warn(e, "Error updating server description list for {0}", conn);
                    }
                }
            }
            catch (InterruptedException e) { // we were awoken by an interrupt, switch to the fast interval
                Logger.debug("Requested Server description update");
                delay = FAST_UPDATE_INTERVAL_MS;
            }
            catch (Throwable ignored) {
                Logger.error(ignored);
            }
        }
    }

    /**
     * Interrupt the updater thread so that it refreshes the server descriptions at the fast interval.
     */
    public static void stopUpdater() {
        try {
            updaterThread.interrupt();
        }
        catch (SecurityException e) {
            Logger.warn(e, "Interrupt failed");
        }
        catch (Throwable e) {
            Logger.error(e, "Unexpected");
        }
    }


    // --------------------------------------------------------------------------------------------------------------------------
    public ServerConnection(ConnectionInfo connectionInfo, Object client, DocumentService operations) {

        if (connectionInfo == null) {
            Logger.warn("new Connection() with null ConnectionInfo - using one with default constructor");
            connectionInfo = new ConnectionInfo();
        }

        this.connectionInfo = connectionInfo;
        this.client = client;
        this.operations = operations;
        this.connected = true;

        // Copied, so this starting list is independent of the one held by connectionInfo.
        serverDescriptions = new ArrayList<>(connectionInfo.getServers());
    }


    /**
     * The clone shares the database list and all four name maps with this instance, so changes
     * through either show in both; only the server descriptions are copied. Caches, markers,
     * request trackers and the version override start fresh.
     */
    @Override
    protected Object clone() {
        ServerConnection ret = new ServerConnection(connectionInfo, client, operations);
        ret.connected = connected;
        ret.databaseNames = databaseNames;
        ret.authorizer = authorizer;
        ret.serverVersion = serverVersion;
        ret.collectionsMap = collectionsMap;
        ret.systemCollectionsMap = systemCollectionsMap;
        ret.viewsMap = viewsMap;
        ret.gridfsBucketsMap = gridfsBucketsMap;
        ret.serverDescriptions = new ArrayList<>(getServerDescriptions());  // copy

        return ret;
    }

    /**
     * Shares the same objects as clone does. This instance keeps its own caches, markers, closed
     * flag and authorizer.
     */
    public void copyFrom(final ServerConnection c) {
        connectionInfo = c.connectionInfo;
        client = c.client;
        operations = c.operations;
        databaseNames = c.databaseNames;
        collectionsMap = c.collectionsMap;
        systemCollectionsMap = c.systemCollectionsMap;
        viewsMap = c.viewsMap;
        gridfsBucketsMap = c.gridfsBucketsMap;
        connected = c.connected;
        serverVersion = c.serverVersion;
        serverDescriptions = new ArrayList<>(c.serverDescriptions); // copy
    }

    /** Describe the connection by name, connection state and server topology */
    public String describe() {
        StringBuilder s = new StringBuilder(connectionInfo.getName());
        s.append(" ");

        if (!isConnected())
            s.append("[disconnected] ");

        List nodes = getConnectionInfo().getServers();

        switch (nodes.size()) {
            case 0:
                s.append("(unknown) ");
                break;

            case 1:
                Server singleServer = (Server )nodes.get(0);
                s.append(singleServer.toString());
                s.append(" ");
                break;

            default:
                if (isSharded())
                    s.append("[sharded cluster] ");
                else
                    s.append("[replica set] ");
                break;
        }

        return s.toString().trim();
    }


    public ConnectionInfo getConnectionInfo() { return connectionInfo; }

    public Object getClient() { return client; }


    /**
     * The list is kept as given, not copied. Every name map and both metadata caches are cleared
     * on each call.
     */
    public void setDatabaseNames(List dbList) {
        databaseNames = dbList;

        synchronized (cacheLock) {
            // clear out the maps on each list update
            collectionsMap.clear();
            systemCollectionsMap.clear();
            viewsMap.clear();
            gridfsBucketsMap.clear();
        }

        synchronized(collectionCache) { collectionCache.clear(); }
        synchronized(indexCache) { indexCache.clear(); }
    }


    public List getDatabaseNames() { return databaseNames; }

    public void addDatabaseName(String newName) { databaseNames.add(newName); }

    public void removeDatabaseName(String oldName) { databaseNames.remove(oldName); }


    // -- Collection-related ---------------------------------------------------------------------------

    /**
     * List any non-system collections for a database
     * @param dbName name of the database
     * @param withSystem if true and system collections also exist, append them to the list
     * @return null if no information available, otherwise a list of collections in the database
     */
    public List getCollectionNames(String dbName, boolean withSystem) {
        return getCollectionNames(dbName, withSystem, false);
    }

    /**
     * Result order is collections sorted by name, then system collections, then view names.
     * Returns null only if none of the requested kinds is cached for the database; otherwise
     * returns a new list.
     */
    public List getCollectionNames(String dbName, boolean withSystem, boolean withViews) {

        List results = null;

        synchronized (cacheLock) {
            Map collections = (Map)collectionsMap.get(dbName);
            Map systemCollections = (Map)systemCollectionsMap.get(dbName);
            List views = (List)viewsMap.get(dbName);

            if (collections != null) {
                results = new ArrayList();

                for (final Object o : collections.keySet())
                    results.add(o);
            }

            if (withSystem && (systemCollections != null)) {
                if (results == null)
                    results = new ArrayList();

                for (final Object o : systemCollections.keySet())
                    results.add(o);
            }

            if (withViews && (views != null)) {
                if (results == null)
                    results = new ArrayList();

                for (final Object o : views)
                    results.add(((ViewInfo)o).name);
            }
        }

        return results;
    }


    /**
     * Get the list of collections for a database name, issuing an asynch load if
     * the names aren't cached yet.
     *
     * @param dbName name of the database
     * @param includeSystem if true, include system collections in the results
     * @param callback called after an issued load has finished
     * @return null, or a list of collection names
     */
    public List getCollectionNamesAsync(String dbName, boolean includeSystem, Function callback) {

        // The callback is passed on only when a load is issued. A cached result is returned
        // without calling it.
        List ret = getCollectionNames(dbName, includeSystem);

        if (ret == null)
            loadCollectionNames(dbName, callback);

        return ret;
    }


    /**
     * Returns a copy of the cached ViewInfo list, or null if the database is not loaded.
     */
    public List<ViewInfo> getViews(String dbName) {
        synchronized (cacheLock) {
            List ret = (List)viewsMap.get(dbName);
            if (ret != null)
                return new ArrayList(ret);
        }

        return null;
    }



    /**
     * Loads all collection names for the database, not only the views.
     */
    public List getViewsAsync(String dbName, Function callback) {

        List ret = getViews(dbName);

        if (ret == null)
            loadCollectionNames(dbName, callback);

        return ret;
    }



    public List getSystemCollectionNames(String dbName) {

        List results = null;

        synchronized (cacheLock) {
            Map systemCollections = (Map)systemCollectionsMap.get(dbName);

            if (systemCollections != null) {
                results = new ArrayList();

                for (final Object o : systemCollections.keySet())
                    results.add(o);
            }
        }

        return results;
    }


    public List getSystemCollectionNamesAsync(String dbName, Function callback) {

        List ret = getSystemCollectionNames(dbName);
        if (ret == null)
            loadCollectionNames(dbName, callback);

        return ret;
    }


    public List getGridFsBucketNames(String dbName) {
        synchronized (cacheLock) {
            List ret = (List)gridfsBucketsMap.get(dbName);
            if (ret != null)
                return new ArrayList(ret);
        }

        return null;
    }



    public List getGridFsBucketNamesAsync(String dbName, Function callback) {

        List ret = getGridFsBucketNames(dbName);

        if (ret == null)
            loadCollectionNames(dbName, callback);

        return ret;
    }



    /**
     * Load the collection names asynchronously for a database, replacing what is in the ServerConnection
     * cache. Also clear the cached collection and {@link IndexCache} entries for the same database
     * @param dbName name of the database
     * @param callback called with null on success or with the error message on failure
     */
    public void loadCollectionNames(String dbName, Function callback) {

        int requestId;

        synchronized (cacheLock) { requestId = collectionNameVersions.nextId(dbName); }
        synchronized (collectionCache) { collectionCache.remove(dbName); }
        synchronized (indexCache) { indexCache.remove(dbName); }

        // Because it is keyed by the bare database name, this loads the database's own metadata
        // entry.
        markCollectionLoading(dbName);

        operations.addItem(this, dbName,

            // Success path: update the Connection with the new collections and metadata
            (Function<List<ConnectionDescriptor>, Void>) nodes -> {
                // A superseded result is dropped, and its callback is never called.
                boolean applyResult = false;
                synchronized (cacheLock) {
                    if (collectionNameVersions.isCurrent(dbName, requestId)) { // only apply the result if this request was the most recent one
                        // TreeMap keeps collection names sorted. Values stay null until index
                        // names arrive.
                        Map collections = new TreeMap();
                        Map systemCollections = new TreeMap();
                        List views = new ArrayList();
                        Map gridfsBuckets = new HashMap();

                        for (ConnectionDescriptor node : nodes) {
                            // Views go only to the views list, never to the collection maps.
                            if (node.type == NodeType.VIEW) {
                                ViewInfo info = new ViewInfo();
                                info.name = node.name;

                                Container viewOn = node.options.getField("viewOn");
                                Container pipeline = node.options.getField("pipeline");

                                if (viewOn != null) info.viewOn = viewOn.getValue().toString();

                                if (pipeline instanceof ArrayField)
                                    info.pipeline = (ArrayField)pipeline;

                                views.add(info);
                            }
                            else if (isSystemCollection(dbName, node.name))
                                systemCollections.put(node.name, null);
                            else {
                                collections.put(node.name, null);

                                // check for gridfs buckets - collectionName == bucketName + (".files" or ".chunks")
                                // put the base on the hashmap to get counts - two entries means the same bucket is present
                                String bucketName = getGridFsBucketName(node.name);

                                // A bucket is listed only when both of its collections exist. For
                                // example, fs.files and fs.chunks reach a count of 2 and give
                                // bucket fs. Both collections also stay in the collections map.
                                if (bucketName != null) {
                                    Integer gridfsCount = (Integer)gridfsBuckets.get(bucketName);
                                    if (gridfsCount == null)
                                        gridfsBuckets.put(bucketName, 1);
                                    else
                                        gridfsBuckets.put(bucketName, 2);
                                }
                            }
                        }

                        // cleanup the GridFs map and put it into a list
                        List bucketList = new ArrayList();
                        Set bucketSet = gridfsBuckets.keySet();

                        for (final Object name : bucketSet) {
                            if (((Integer)gridfsBuckets.get(name)) == 2)
                                bucketList.add(name);
                        }

                        collectionsMap.put(dbName, collections);
                        systemCollectionsMap.put(dbName, systemCollections);
                        // Sorted by view name through ViewInfo.compareTo.
                        Collections.sort(views);
                        viewsMap.put(dbName, views);
                        Collections.sort(bucketList);
                        gridfsBucketsMap.put(dbName, bucketList);

                        applyResult = true;
                    }
                    else
                        Logger.debug(dbName + " " + requestId + ": collection names have been superseded");
                }

                // call the callback *outside* the synchronized section to avoid deadlocks
                if (applyResult && (callback != null))
                    callback.apply(null);

                Logger.debug(requestId + ": Finished reading collection names for " + dbName + "  callback=" + callback);
                return null;
            },

            // Failure path: store empty results and pass the error to the callback
            (Function<String, Void>) error -> {
                boolean applyResult = false;
                synchronized (cacheLock) {
                    if (collectionNameVersions.isCurrent(dbName, requestId)) {    // only apply the result if this request was the most recent one
                        // Empty entries mark the database as loaded, so the Async getters return
                        // empty lists instead of issuing the load again.
                        collectionsMap.put(dbName, new LinkedHashMap());
                        systemCollectionsMap.put(dbName, new LinkedHashMap());
                        viewsMap.put(dbName, new LinkedList());
                        gridfsBucketsMap.put(dbName, new LinkedList());

                        applyResult = true;
                    }
                }

                // call the callback *outside* the synchronized section to avoid deadlocks
                if (applyResult && (callback != null))
                    callback.apply(error);

                Logger.debug(requestId + ": Finished reading collection names for " + dbName + "  callback=" + callback);
                return null;
            }
        );
    }


    /**
     * Load collection names only for a database, wait until the results are available (or a failure)
     */
    public List awaitCollectionNames(final String dbName, final boolean includeSystem, final boolean includeViews) {

        final AtomicBoolean waiting = new AtomicBoolean(true);
        final ArrayList names = new ArrayList();

        // The monitor is held from issuing the load until wait releases it. The callback therefore
        // cannot set the flag and notify before this thread is waiting.
        synchronized (waiting) {
            List asyncNames = getCollectionNamesAsync(dbName, includeSystem, (Function<String, Void>) error -> {
                synchronized(waiting) {
                    if (Strings.isNullOrEmpty(error))   // if there was a failure, names is empty
                        names.addAll(getCollectionNames(dbName, includeSystem, includeViews));

                    waiting.set(false);
                    waiting.notify();
                }
                return null;
            });

            // The wait ends when the callback has run, or when a later load, which drops this one's
            // result and callback, has filled the cache; an interrupt ends it with no names.
            if (asyncNames == null)
                while (waiting.get() && (asyncNames = getCollectionNames(dbName, includeSystem, includeViews)) == null)
                    try { waiting.wait(100); } catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
            else
                return asyncNames;  // if a list is already available, return it now and ignore the callback

            return waiting.get() && asyncNames != null ? asyncNames : names;
        } // synchronized
    }


    /**
     * Index lists live as values in the name maps. Returns null when the database, or the index
     * list for the collection, is not loaded; otherwise returns the cached list itself.
     */
    public List getIndexNames(String dbName, String collName, boolean system) {

        Map namespaces = (system ? systemCollectionsMap : collectionsMap);

        synchronized (cacheLock) {
            Map collections = (Map)namespaces.get(dbName);

            if (collections == null)
                return null;
            else {
                List ret = (List)collections.get(collName);

                if (ret != null)
                    return ret;
            }
        }

        return null;
    }


    public List getIndexNamesAsync(String dbName, String collName, boolean system, Function callback) {

        List ret = getIndexNames(dbName, collName, system);
        if (ret == null)
            loadIndexNames(dbName, collName, system, callback);

        return ret;
    }


    /**
     * Index results carry no request id, so the last one to arrive is kept.
     */
    public void loadIndexNames(String dbName, String collName, boolean system, Function callback) {

        // clear the cached index info for this collection
        synchronized (indexCache) { indexCache.remove(dbName, collName); }

        markIndexLoading(dbName, collName);

        operations.addNamedItem(this, dbName, collName,

            // Success case: store the index list for the collection
            (Function<List, Void>) nodes -> {
                synchronized (cacheLock) {
                    Map collections;

                    if (system)
                        collections = (Map)systemCollectionsMap.get(dbName);
                    else
                        collections = (Map)collectionsMap.get(dbName);

                    // If the database names are not loaded, the result is dropped and the callback
                    // is not called.
                    if (collections == null) {
                        Logger.debug("Couldn't find database to update indexes for: " + dbName + "." + collName);
                        return null;
                    }
                    else
                        collections.put(collName, nodes);
                }

                if (callback != null) callback.apply(null);
                Logger.debug("Finished reading index names for " + dbName + "." + collName + " (system:" + system + ")");
                return null;
            },

            // failure case: store an empty list and pass the error to the callback
            (Function<String, Void>) error -> {
                synchronized (cacheLock) {
                    Map collections;

                    if (system)
                        collections = (Map)systemCollectionsMap.get(dbName);
                    else
                        collections = (Map)collectionsMap.get(dbName);

                    // An empty list marks the collection as loaded, so later Async calls do not
                    // retry.
                    if (collections != null) {
                        collections.put(collName, new ArrayList());
                    }
                }

                if (callback != null) callback.apply(error);
                Logger.debug("Finished reading index names for " + dbName + "." + collName + " (system:" + system + ")");
                return null;
            }
        );
    }


    /**
     * Only the first call does anything. The connection stays in the updater registry but is
     * skipped there once disconnected.
     */
    public void close() {
        if (closed)
            return;
        closed = true;

        Logger.debug("Closing connection...");

        connected = false;
        ConnectionRegistry.unregister(getConnectionInfo());
        operations.close(this);
    }

    public boolean isConnected() { return connected; }


    // -- Version information ------------------------------------------------------------------------------------------------

    protected int[] parseVersion(String versionString) {
        int ret[] = {0, 0, 0};
        String bits[] = versionString.split("\\.");

        for (int i=0; i < ret.length; ++i) {
            if (i >= bits.length)
                break;

            try { ret[i] = Integer.parseInt(bits[i]); }
            catch (NumberFormatException e) { break; } // if there's an invalid format, use what is parsed up to that point, don't throw
        }

        return ret;
    }


    /** Compare one set of version numbers to another
     * @return -1 if lhs < rhs, 0 if they match, and 1 if lhs > rhs
     */
    public int compareVersions(int[] lhs, int[] rhs) {
        if (lhs[0] < rhs[0]) return -1;
        if (lhs[0] > rhs[0]) return 1;
        if (lhs[1] < rhs[1]) return -1;
        if (lhs[1] > rhs[1]) return 1;
        if (lhs[2] < rhs[2]) return -1;
        if (lhs[2] > rhs[2]) return 1;

        return 0;
    }

    public String getServerVersion() { return serverVersion; }

    protected int[] getServerVersionParts() {
        return parseVersion(serverVersion);
    }


    public int compareServerVersion(int major, int minor, int revision) {
        int[] cmp = {major, minor, revision};
        return (compareVersions(getServerVersionParts(), cmp));
    }

    /**
     * Compare against the server version string.
     * <b>Note:</b> for comparisons against 3.4 or above, a warning is logged and
     * {@link #isEffectiveVersionOrLater} should be used instead.
     * @param major major version number
     * @param minor minor version number
     * @param revision revision number
     * @return true if the current server is at or newer-than the provided version
     *
     * @see #isEffectiveVersionOrLater
     */
    public boolean isServerVersionOrLater(int major, int minor, int revision) {
        // Logs on every such call, not just once.
        if (major > 3 || (major == 3 && minor >= 4))
            Logger.warn("consider using isEffectiveVersionOrLater for comparing version against 3.4 or above");

        return (compareServerVersion(major, minor, revision) >= 0);
    }

    public boolean isServerVersionOrLater(int major, int minor) {
        return isServerVersionOrLater(major, minor, 0);
    }


    /** Assign a version string to the connection, in the typical 2.6.0 format */
    public void setServerVersion(String version) { serverVersion = version; }

    public boolean hasServerVersion() { return !Strings.isNullOrEmpty(serverVersion); }

    public String getVersionOverride() { return versionOverride; }

    public void setVersionOverride(String version) { versionOverride = version; }

    public boolean hasVersionOverride() { return !Strings.isNullOrEmpty(versionOverride); }




    /**
     * Get the version to use for comparisons towards enabling or disabling new features.
     * Use this instead of {@link #getServerVersion} if you want to handle version overrides
     * for the client.
     */
    public String getEffectiveServerVersion() {
        if (hasVersionOverride())
            return getVersionOverride();
        else
            return getServerVersion();
    }


    protected int[] getEffectiveVersionParts() {
        return parseVersion(getEffectiveServerVersion());
    }


    protected int compareEffectiveVersion(int major, int minor, int revision) {
        int[] cmp = {major, minor, revision};
        return (compareVersions(getEffectiveVersionParts(), cmp));
    }

    /**
     * Compare against the server version string or the version assigned as an override.
     * If an override is not in use, this call compares like {@link #isServerVersionOrLater}
     * @param major major version number
     * @param minor minor version number
     * @param revision revision number
     * @return true if the current effective server version is at or newer-than the provided version
     */
    public boolean isEffectiveVersionOrLater(int major, int minor, int revision) {
        return (compareEffectiveVersion(major, minor, revision) >= 0);
    }


    public boolean isEffectiveVersionOrLater(int major, int minor) {
        return isEffectiveVersionOrLater(major, minor, 0);
    }


    public Authorizer getAuthorizer() { return authorizer; }
    public void setAuthorizer(Authorizer newAuthorizer) { authorizer = newAuthorizer; }


    /** Returns true only if both connections have the same ConnectionInfo  */
    public boolean isSameConnectionAs(ServerConnection other) {
        if (other == null)
            return false;
        else if (connectionInfo == null)
            return false;
        else
            return connectionInfo.equals(other.connectionInfo);
    }


    // -- Collection metadata --------------------------------------------------

    /**
     * Return the cached metadata, or null if it isn't available or still loading.
     * @param qualifiedName key of the cached entry
     * @return the collection metadata
     */
    public Document getCollectionInfo(String qualifiedName) {
        synchronized(collectionCache) {
            Document ret = (Document)collectionCache.get(qualifiedName);

            if (ret == missingMarker || ret == failedMarker)
                return null;
            else
                return ret;
        }
    }

    /**
     * Only the first call per key starts a load. A failed entry also counts as present, so it is
     * not retried until the entry is removed.
     */
    public void markCollectionLoading(String qualifiedName) {
        synchronized(collectionCache) {
            if (collectionCache.get(qualifiedName) != null)
                 return; // no need to check any more - either it's already cached or marked as loading

            collectionCache.put(qualifiedName, missingMarker);
        }

        loadCollection(qualifiedName, null, null);
    }


    /**
     * Always issues a request, and its newer id makes results from any earlier request for the
     * same name be ignored. Callbacks run only for an applied result, outside the lock.
     */
    public void loadCollection(String qualifiedName, Function callback, Function errorCallback) {

        int requestId;

        synchronized(collectionCache) {
            requestId = collectionCacheVersions.nextId(qualifiedName);
        }

        operations.updateItem(this, qualifiedName,
            (Function<Document, Void>) (Document collInfo) -> {
                boolean applyResult = false;
                synchronized(collectionCache) {
                    if (collectionCacheVersions.isCurrent(qualifiedName, requestId)) {
                        collectionCache.put(qualifiedName, collInfo);
                        applyResult = true;
                    }
                }

                if (applyResult && (callback != null))
                    callback.apply(collInfo);

                return null;
            },
            (Function<String,Void>) message -> {
                boolean applyResult = false;
                synchronized(collectionCache) {
                    if (collectionCacheVersions.isCurrent(qualifiedName, requestId)) {
                        collectionCache.put(qualifiedName, failedMarker);
                        applyResult = true;
                    }
                }

                if (applyResult && (errorCallback != null))
                    errorCallback.apply(message);

                return null;
            }
        );
    }



    // -- Index metadata --------------------------------------------------

    /**
     * Return the cached index metadata, or null if it isn't available or still loading.
     * @param dbName name of the database
     * @param collName name of the collection
     * @return the index metadata
     */
    public Document getIndexInfo(String dbName, String collName) {
        // Same marker rules as getCollectionInfo.
        synchronized (indexCache) {
            Document doc = (Document)indexCache.get(dbName, collName);

            if (doc == missingMarker || doc == failedMarker)
                return null;
            else
                return doc;
        }
    }


    public void removeIndexInfo(String dbName, String collName) {
        synchronized (indexCache) {
            indexCache.remove(dbName, collName);
        }
    }


    /**
     * Same rules as markCollectionLoading, applied per database and collection pair.
     */
    public void markIndexLoading(String dbName, String collName) {
        synchronized (indexCache) {
            if (indexCache.get(dbName, collName) != null)
                return; // no need to check any more - either it's already cached or marked as loading

            indexCache.put(dbName, collName, missingMarker);
        }

        loadIndex(dbName, collName, null, null);
    }


    public void loadIndex(String dbName, String collName, Function callback, Function errorCallback) {

        // The pair serves as the tracker key, so ids are counted per database and collection
        // together.
        final Pair indexKey = new Pair(dbName, collName);
        int requestId;

        synchronized(indexCache) {
            requestId = indexCacheVersions.nextId(indexKey);
        }

        operations.updateNamedItem(this, dbName, collName,

            (Function<Document, Void>) (Document idxInfo) -> {
                boolean applyResult = false;
                synchronized(indexCache) {
                    if (indexCacheVersions.isCurrent(indexKey, requestId)) {
                        indexCache.put(dbName, collName, idxInfo);
                        applyResult = true;
                    }
                }

                if (applyResult && (callback != null))
                    callback.apply(idxInfo);

                return null;
            },

            (Function<String,Void>) message -> {
                boolean applyResult = false;
                synchronized(indexCache) {
                    if (indexCacheVersions.isCurrent(indexKey, requestId)) {
                        indexCache.put(dbName, collName, failedMarker);
                        applyResult = true;
                    }
                }

                if (applyResult && (errorCallback != null))
                    errorCallback.apply(message);

                return null;
            }
        );
    }


    // ------------------------------------------------------------------------------------------------------------

    public DocumentService getServerOperations() {
        return operations;
    }


    public ColorPreferenceStore getColorStore() { return connectionInfo.getColorStore(); }

    /**
     * Set or clear an implementation of {@link ServerProvider} - the updater thread uses it
     * to refresh the list of servers for this connection.
     * @param server instance that can load the current list of running servers
     */
    public void setServerMonitor(ServerProvider server) {
        synchronized(registeredConnections) {
            if (server == null)
                registeredConnections.remove(this);
            else
                registeredConnections.put(this, server);
        }
    }

    /**
     * Get a callback notification when the list of server descriptions has changed.
     * Replaces any previous listener
     * @param listener
     */
    public void setChangeListener(Runnable listener) { changeListener = listener; }

    /**
     * Get the list of known server descriptions
     */
    public List getServerDescriptions() { synchronized(this) { return serverDescriptions; }}

    /**
     * Set a new copy of the list of server descriptions and fire the {@link #changeListener}
     * if they are different from what was there before
     * @param newServers server descriptions as a list
     */
    public void updateServerDescriptions(List newServers) {
        boolean fire = false;
        synchronized(this) {
            fire = !(new HashSet<>(serverDescriptions).equals(new HashSet<>(newServers)));
            serverDescriptions = newServers;
        }

        if (fire && changeListener != null)
            changeListener.run();
    }



    /**
     * Get the replica set nodes among the server descriptions
     * @return the list, empty if there are none
     */
    public List getReplicaServers() {
        return (List) getServerDescriptions().stream()
            .filter(d -> d instanceof ReplicaMember)
            .map(m -> (ReplicaMember)m)
            .collect(Collectors.toList());
    }


    /**
     * Get the descriptor of the current primary server, if known
     * Otherwise return the first available server
     * @return the primary server, or the first server if no primary is known
     */
    public Server getPrimaryServer() {
        synchronized (this) {
            for (Object s: serverDescriptions)
                if ((s instanceof ReplicaMember) && ((ReplicaMember)s).getStatus().isPrimary())
                    return (Server) s;

            if (serverDescriptions.isEmpty())
                return null;

            return (Server) serverDescriptions.get(0);
        }
    }


    public boolean isSharded() { synchronized (serverDescriptions) {
            return serverDescriptions.stream().anyMatch(e -> e instanceof ShardedServerDescription);
    }}

    /**
     * @return a string value for this object
     */
    @Override
    public String toString() {
        return "Connection{" +
            "connectionInfo=" + connectionInfo +
            ", client=" + client +
            ", databaseNames=" + databaseNames +
            ", collectionsMap=" + collectionsMap +
            ", viewsMap=" + viewsMap +
            ", systemCollectionsMap=" + systemCollectionsMap +
            ", gridfsBucketsMap=" + gridfsBucketsMap +
            ", isConnected=" + connected +
            '}';
    }


    /**
     * Closes on garbage collection if close was not called. SneakyThrows lets the Throwable from
     * super.finalize pass without being declared.
     */
    @Override
    @SneakyThrows
    protected void finalize() {
        try {
            Logger.debug("");
            close();
        }
        finally {
            super.finalize();
        }
    }


    /**
     * Convenience method to get the collection prefix for a GridFS bucket, if it is one.
     * There is no need to call {@link #isSystemCollection} first, this function will return
     * the same prefix without corrupting any other type of collection.
     * Possible inputs have the following outputs:
     * <ul>
     *     <li>foo &rarr; null</li>
     *     <li>foo.files &rarr; foo</li>
     *     <li>foo.chunks &rarr; foo</li>
     * </ul>
     * @param collName collection name, possibly of a GridFS collection
     * @return the bucket prefix for a GridFS collection, null otherwise
     */
    public static String getGridFsBucketName(final String collName) {
        if (collName.endsWith(".files"))
            return collName.substring(0, collName.length() - ".files".length());
        else if (collName.endsWith(".chunks"))
            return collName.substring(0, collName.length() - ".chunks".length());
        else
            return null;
    }



    /**
     * Look up the name of a collection to see if it is a system collection
     * @param dbName name of the database
     * @param collectionName name of the collection, without database prefix
     * @return true if this is a system collection
     */
    public static boolean isSystemCollection(String dbName, String collectionName) {

        if ((dbName == null) || (collectionName == null))
            return false;

        if (dbName.equals("admin")) {
            if (collectionName.equals("system.roles")) return true;
            if (collectionName.equals("system.users")) return true;
            if (collectionName.equals("system.version")) return true;
            if (collectionName.equals("system.users")) return true;
        }

        if (collectionName.equals("system.namespaces")) return true;
        if (collectionName.equals("system.indexes")) return true;
        if (collectionName.equals("system.profile")) return true;
        if (collectionName.equals("system.js")) return true;
        if (collectionName.equals("system.views")) return true;

        return false;
    }



    public boolean isTracing() {
        return tracing;
    }
    public void setTracing(boolean tracing) {
        this.tracing = tracing;
    }

    /**
     * Return true if no authorizer is set or the authorizer allows the operation
     * @param dbName the database name
     * @param collName the collection name
     * @return false if authorization prevents the operation, true if it is allowed (or cannot be checked)
     */
    public boolean isAuthorized(String dbName, String collName) {

        final Authorizer auth = getAuthorizer();

        return (auth == null) || auth.isAllowed(new Privilege(dbName, collName));
    }


    /**
     * Checks against the collection name stored in connectionInfo, not a specific collection.
     */
    public boolean isAuthorizedForDatabase(String dbName) { return isAuthorized(dbName, connectionInfo.getCollectionName()); }

}
