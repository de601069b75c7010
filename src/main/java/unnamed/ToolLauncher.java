/*
 * Declares the services a host offers to tools and dialogs, and how an external tool is launched
 * against a collection. Both default methods end in the five-argument launchTool.
 */
package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;

public interface ToolLauncher {
    void selectTab(final int tab);

    ConnectionManager getPreferences();

    LogService getLogService();

    void showDialog(final Shell dialogParent);

    DocsViewController getConnectionManager();

    OperationsManager getExplorerView();

    FileDialogService getFileDialogService();

    Document getCollectionCache(final String qualifiedCollName);

    DumpService getDumpService();

    DialogFactory getJobService();

    SchemaScanner getTaskService();

    default Supplier launchTool(final Shell dialogParent, final ResultProvider getReader, final String defaultCollectionName, final ToolKind toolKind) {
        // Supplies an OK callback that discards its Boolean, so callers who don't need the outcome
        // can leave it out.
        return launchTool(dialogParent, getReader, defaultCollectionName, toolKind, (Consumer<Boolean>) (final Boolean x) -> {});
    }

    Supplier launchTool(final Shell dialogParent, final ResultProvider getReader, final String defaultCollectionName, final ToolKind toolKind, final java.util.function.Consumer onOK);

    default Supplier launchMongodump(final Shell dialogParent) {
        // getConnectionManager() is called now, when the method reference is built, but
        // readerFactory runs only when the tool asks the ResultProvider for a reader.
        return launchTool(dialogParent, getConnectionManager()::readerFactory, "mongodump", ToolKind.MONGODUMP, (Consumer<Boolean>) (Boolean x) -> {});
    }
}
