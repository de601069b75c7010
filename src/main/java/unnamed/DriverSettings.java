package unnamed;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;
import org.joda.time.DateTimeZone;

/**
 * The program's settings. They are read from the settings file (SettingsFile) at the first use and
 * written back by save.
 */
public class DriverSettings {

    /**
     * Name of the settings file in the program's folder.
     */
    static final String FILE_NAME = "preferences.settings";

    private static final DriverSettings instance = load();

    /**
     * Zone in which dates are shown; UTC as in the mongo shell.
     */
    private DateTimeZone timeZone = DateTimeZone.UTC;

    /**
     * Byte order in which binary UUIDs are written: the standard order.
     */
    private UuidRepresentation uuidRepresentation = UuidRepresentation.STANDARD;

    /**
     * Documents a collection tab shows a page.
     */
    private int pageSize = 50;

    /**
     * Opening a collection always opens a new tab, instead of showing the tab already open on it.
     */
    private boolean openInNewTab = false;

    /**
     * The connection dialog opens when the program starts.
     */
    private boolean autoConnect = true;

    /**
     * The main window has the Schema tool (read when the window is built).
     */
    private boolean schemaEnabled = true;

    /**
     * Collection tabs are titled database.collection rather than collection.
     */
    private boolean showDatabaseInTitle = false;

    /**
     * Threads of the background task pool (read once, when the pool is made).
     */
    private int threadCount = Math.max(2, Runtime.getRuntime().availableProcessors());

    /**
     * The form of the _id an import gives a document without one.
     */
    private IdStrategy idStrategy = IdStrategy.OBJECT_ID;

    /**
     * The view a collection tab opens in.
     */
    private ViewKind defaultViewMode = ViewKind.TREE;

    /**
     * A collection tab opens with its projection, sort, skip and limit fields shown.
     */
    private boolean queryOptionsExpanded = false;

    private final DisplayOptions displayOptions = new DisplayOptions();

    public static DriverSettings getInstance() {
        return instance;
    }

    /**
     * The settings in the settings file; the defaults for those it lacks or when there is none.
     */
    static DriverSettings load() {
        DriverSettings settings = new DriverSettings();
        Path path = AppUtils.getConfigPath(FILE_NAME);
        Map values = path == null ? null : SettingsFile.loadSettings(path, null);
        if (values != null) {
            settings.pageSize = get(values, "pageSize", settings.pageSize);
            settings.openInNewTab = get(values, "openInNewTab", settings.openInNewTab);
            settings.autoConnect = get(values, "autoConnect", settings.autoConnect);
            settings.schemaEnabled = get(values, "schemaEnabled", settings.schemaEnabled);
            settings.showDatabaseInTitle = get(values, "showDatabaseInTitle", settings.showDatabaseInTitle);
            settings.threadCount = get(values, "threadCount", settings.threadCount);
            settings.defaultViewMode = ViewKind.valueOf(get(values, "defaultViewMode", settings.defaultViewMode.name()));
            settings.queryOptionsExpanded = get(values, "queryOptionsExpanded", settings.queryOptionsExpanded);
        }
        return settings;
    }

    private static <T> T get(Map values, String key, T fallback) {
        Object value = values.get(key);
        return fallback.getClass().isInstance(value) ? (T) value : fallback;
    }

    /**
     * Writes the settings to the settings file; a failure is shown in the shell, if one is given.
     */
    public boolean save(Shell shell) {
        Path path = AppUtils.getConfigPath(FILE_NAME);
        if (path == null) {
            return false;
        }
        Map<String, Object> values = new HashMap<>();
        values.put("pageSize", pageSize);
        values.put("openInNewTab", openInNewTab);
        values.put("autoConnect", autoConnect);
        values.put("schemaEnabled", schemaEnabled);
        values.put("showDatabaseInTitle", showDatabaseInTitle);
        values.put("threadCount", threadCount);
        values.put("defaultViewMode", defaultViewMode.name());
        values.put("queryOptionsExpanded", queryOptionsExpanded);
        return SettingsFile.saveSettings(path, values, shell);
    }

    /**
     * The settings that the preferences window edits: these.
     */
    public DriverSettings getWindowConfig() {
        return this;
    }

    public UuidRepresentation getUuidRepresentation() {
        return uuidRepresentation;
    }

    public DateTimeZone getTimeZone() {
        return timeZone;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isOpenInNewTab() {
        return openInNewTab;
    }

    public void setOpenInNewTab(boolean openInNewTab) {
        this.openInNewTab = openInNewTab;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public boolean isSchemaEnabled() {
        return schemaEnabled;
    }

    public void setSchemaEnabled(boolean schemaEnabled) {
        this.schemaEnabled = schemaEnabled;
    }

    public boolean isShowDatabaseInTitle() {
        return showDatabaseInTitle;
    }

    public void setShowDatabaseInTitle(boolean showDatabaseInTitle) {
        this.showDatabaseInTitle = showDatabaseInTitle;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public IdStrategy idStrategy() {
        return idStrategy;
    }

    public ViewKind getDefaultViewMode() {
        return defaultViewMode;
    }

    public boolean isQueryOptionsExpanded() {
        return queryOptionsExpanded;
    }

    public DisplayOptions getDisplayOptions() {
        return displayOptions;
    }
}
