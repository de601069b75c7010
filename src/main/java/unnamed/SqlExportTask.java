/*
 * Copies one SQL table into a database collection as a background task. run first registers the
 * configured table in the source schema and applies the column mapping. It then selects all
 * defined columns, wraps the result in a RowSource and hands it to a DocumentImporter, whose run
 * does the writing. A lock on running orders cancel against the importer's creation: a cancel
 * before creation closes the rows and stops, and one after creation cancels the importer. The
 * counts come from the importer once it exists.
 */
package unnamed;

import com.mongodb.MongoClient;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

public class SqlExportTask implements BackgroundTask, Runnable {

    protected final AtomicBoolean started = new AtomicBoolean(false);
    protected final AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Starts true and is set false only by cancel. It is read and written under its own lock.
     */
    protected final AtomicBoolean running = new AtomicBoolean(true);
    protected final ServerConnection connector;
    protected final SqlImportConfig settings;
    protected final SqlExportListener listener;
    /**
     * Created under the running lock and stays null until then. The counters check it for null.
     */
    protected DocumentImporter exporter = null;

    public SqlExportTask(ServerConnection connector,
                         SqlImportConfig settings,
                         SqlExportListener listener) {
        this.connector = connector;
        this.settings = settings;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            started.set(true);
            SqlDatabase database = settings.getSqlSource().getData().getDatabase();
            Schema schema = database.getSchema();
            TableDefinition def = settings.getTable();
            // Added before the select, which refers to the table by name.
            schema.addTable(def);

            // The configured mapping is applied to a builder made from each column definition.
            new ColumnMapper(settings.getMapping()).mapColumns(
                    def.getColumns().stream()
                            .map(ColumnDef::toBuilder));

            listener.showStatus("Performing SQL query...");
            // Names every defined column and passes an empty list and -1 as they stand.
            SqlStatement statement = schema.select(def.getName(), Collections.emptyList(),
                    def.getColumns().stream()
                            .map(ColumnDef::getName)
                            .collect(Collectors.toList()), -1);

            RowSource rows = new RowSource(database.query(statement, Collections.emptyList()),
                    settings.getMapping());

            // Shares a lock with cancel, so the check and the importer's creation cannot
            // interleave with a cancel.
            synchronized (running) {
                // Cancelled before the importer exists, so the query result is closed here and
                // nothing is written.
                if (!running.get()) {
                    rows.close();
                    return;
                }
                exporter = new DocumentImporter((MongoClient) connector.getClient(),
                        settings.getDatabase(),
                        settings.getCollection(),
                        settings.getDuplicateHandling(),
                        rows,
                        listener
                );
            }
            // Called outside the lock, so cancel can take the lock and stop the running importer.
            exporter.run();
        } catch (Exception e) {
            // Every exception, from schema setup to the export itself, goes to the listener. The
            // finally block still marks the task finished.
            listener.reportError(e);
        } finally {
            finished.set(true);
        }
    }

    @Override
    public boolean hasStarted() {
        return started.get();
    }

    @Override
    public boolean isFinished() {
        return finished.get();
    }

    @Override
    public void cancel() {
        // Same lock as in run. A cancel either sees the importer and cancels it, or clears running
        // before the importer is created.
        synchronized (running) {
            running.set(false);
            if (null != exporter) {
                exporter.cancel();
            }
        }
    }

    @Override
    public long getTotalCount() {
        // Gives -2 before the importer exists, otherwise the importer's total.
        return null != exporter ? exporter.getTotalCount() : -2L;
    }

    @Override
    public long getProcessedCount() {
        // Gives -1 before the importer exists.
        return null != exporter ? exporter.getProcessedCount() : -1L;
    }
}
