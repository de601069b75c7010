package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Connection-level operations used by windows and panels: connecting, running queries, editing
 * documents and creating shared widgets.
 */
public interface ConnectionView2 extends ToolLauncher {
    void connect();

    void openSessionById(UUID sessionId);

    void openConnection(ConnectionInfo connectionInfo, ProgressTracker progressIndicator, Server parentWindow);

    /**
     * Opens the connection with no progress tracker and no parent window.
     */
    default void openConnectionDefault(ConnectionInfo connectionInfo) { openConnection(connectionInfo, null, null); }

    /**
     * Opens the connection with no progress tracker, attached to the given parent window.
     */
    default void openConnectionWithOptions(ConnectionInfo connectionInfo, Server parentWindow) { openConnection(connectionInfo, null, parentWindow); }

    void disconnect(ServerConnection conn);

    void setConnectionData(ServerConnection conn, Object data);

    void refreshView();

    void setConnections(List connections);

    void setDatabases(List databases);

    void setCollections(List collections);

    void setColorBuckets(CollectionNode node);

    void selectSource(SourceDescriptor source);

    void runQuery(QuerySpec spec, String source, boolean loadSelection, int page, int pageSize, boolean showDetails, boolean mergeStats, boolean saveHistory, String queryId, SortSpec sort, Optional clearFields);

    void saveQuery(QuerySpec spec);

    void addView(ViewSpec spec);

    void setIndexes(List indexes);

    void setFields(List fields);

    /**
     * Creates the result panel that QueryEditorPanel places under its tab folder in the splitter.
     */
    ResultPanel createResultPanel(Composite parent, ResultPanelListener listener);

    CompletionProcessor createCompletionProcessor(CompletionSource source);

    /**
     * Narrows the inherited return type to SchemaScanner.
     */
    @Override
    SchemaScanner getTaskService();

    void loadIndexDetails(ServerConnection conn, String namespace, String command, IndexSpec indexSpec, boolean lockName, String value, Function successHandler, Function errorHandler);

    void loadValues(ServerConnection conn, String namespace, String key, String field, Function postAction);

    void loadCollectionStats(ServerConnection conn, String namespace, String key, Function postAction);

    void loadCollectionStats(ServerConnection conn, String namespace, String key, SortSpec sort, Function postAction);

    @Override
    Document getCollectionCache(String id);

    ViewPane getPrimaryView();

    ViewPane getSecondaryView();

    SearchBar getSearchBar();

    SettingsPanel getSettingsPanel();

    /**
     * QueryEditorPanel reads first as the document data, second as a String title and third as a
     * String document id.
     */
    Triple resolveDbRef(Container ref);

    boolean updateDocuments(ServerConnection conn, String collection, String label, Criteria criteria, String documents, int match, int limit, Options callback, int info);

    boolean updateDocumentsAsync(ServerConnection conn, String collection, String label, Criteria criteria, String documents, int limit, int callback, Options logger, int spec);

    boolean updateDocuments(ServerConnection conn, String source, String collection, Criteria criteria, String key, boolean spec, int systemIndexLimit, int systemViewLimit, Options options, int systemIndexJobId);

    boolean updateDocumentsAsync(ServerConnection conn, String source, String collection, Criteria criteria, String key, boolean spec, int systemIndexLimit, int systemViewLimit, Options options, int systemIndexJobId);

    boolean deleteDocuments(ServerConnection conn, String database, String collection, Criteria spec, String label, int successText, int errorText, Options query, int ctx);

    boolean deleteDocumentsAsync(ServerConnection conn, String id, String namespace, Criteria criteria, String buttonMessage, int dialogResult, int limit, Options errorMessage, int payloadJsonSb);

    void insertDocuments(ServerConnection conn, String collection, String label, Criteria spec, List filter, String payloadXmlSb);

    void insertDocuments(ServerConnection conn, String collection, String key, Criteria spec, List ids);

    void insertDocuments(ServerConnection conn, String datasource, String collection, Criteria spec, List entities, boolean workspace, boolean query);

    void editDocument(ServerConnection conn, String tag, String text, Criteria spec, EditRequest edit);

    void editDocument(ServerConnection conn, String id, String label, Criteria criteria, EditRequest edit, String payloadXmlSb);

    void editDocumentAsync(ServerConnection conn, String updatedText, String errorText, Criteria spec, EditRequest edit, String payloadJsonSb);

    void applyCriteria(Criteria criteria);

    boolean replaceDocument(ServerConnection conn, String collection, String label, Criteria spec, EditRequest edit, String payloadXmlSb);

    void clearSelection();

    /**
     * Entries may be null; ConnectionMenuListener filters them out before building its menu.
     */
    Collection<ConnectionInfo> getConnections();

    /**
     * Opens what an entry of the operations pane was started for.
     */
    void handleOperation(Object source);

    /**
     * The text of values, as the import dialog and the document tab take them.
     */
    TransferService getTransferService();

    /**
     * Reads the named index; the callback gets its IndexInfo on the UI thread.
     */
    void loadIndex(ServerConnection conn, String database, String collection, String indexName, Function callback);

    /**
     * Reads the collection's validator; the callback gets its ValidationInfo on the UI thread.
     */
    void loadValidator(ServerConnection conn, String database, String collection, Function callback);

    /**
     * Sets the collection's validator; the callback gets the error message, null or empty when it
     * was set, on the UI thread.
     */
    void saveValidator(ServerConnection conn, String database, String collection, String validator, Function callback);

    UserProvider getUsersProvider();

    UserProvider getLegacyUsersProvider();

    /**
     * Keeps the given tree items for a later paste.
     */
    void copyItems(List items);

    /**
     * The items copyItems kept.
     */
    List getCopiedItems();

    /**
     * Deletes the given collections from the tree's selection, as dropItems does.
     */
    void deleteItems(List collections);

    /**
     * Drops the given collections and views.
     */
    void dropItems(List nodes);

    /**
     * Drops the given collections of buckets; the caller has asked already.
     */
    void dropBuckets(List collections);

    void dropCollection(CollectionNode collection);

    void dropView(SourceDescriptor view);

    /**
     * Renames the collection on the server; the window then renames its node and tabs.
     */
    void renameCollection(CollectionNode collection, String newName);

    void createCollection(DatabaseNode database, String name, boolean capped, long size, long max, String validator, String validationLevel, String storageOptions, String collationOptions, String validationAction, boolean autoIndex);

    void dropDatabase(DatabaseNode database);

    /**
     * Closes the server's connection and removes it from the tree.
     */
    void dropServer(ServerNode server);

    void dropServers(List servers);

    FileDialog getFileChooser(Shell shell);

    /**
     * The database, or with a null name the server's list of databases, changed: the tree reloads it.
     */
    void notifyDatabaseChanged(ServerConnection conn, String database);

    /**
     * Opens a direct connection to one member of a replica set.
     */
    void connectReplica(ConnectionInfo connectionInfo, ProgressTracker progressIndicator, Server member);
}
