/*
 * Collects the export choices on one screen and, when OK succeeds, turns them into ExportItems
 * that the caller reads with getSelectedItems or getConfig after open returns. The fields set
 * before open decide which controls are built, and update keeps the labels, enabled states and
 * visible options page in step with every choice. On OK, accept splits the export into units: one
 * per collection, or, for formats that take whole databases, one per database or for the whole
 * server. Each unit gets its target path and its format options. For CSV and SQL, the fields come
 * from a schema built from the given documents or from a sample, which is waited for on the UI
 * thread.
 */
package unnamed;

import static unnamed.ImportDialog.check;
import static unnamed.ImportDialog.page;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks what to export from a server (databases, collections), in which format and where to. The
 * collections are the selected ones (pairs of database and collection name), their databases or
 * the whole server; JSON, CSV and SQL write a file a collection (one file when there is one),
 * mongodump a folder or an archive a scope. CSV and SQL take the fields the user lists, else those
 * found in the first documents of each collection (or in the documents given). A result may go to
 * the clipboard or into a collection instead.
 */
public class ExportDialog {
	/**
	 * The number of documents sampled from a collection to find its fields for CSV and SQL.
	 */
	private static final int SAMPLE_SIZE = 1000;
	final ServerConnection serverConnection;
	/**
	 * Reused for single-file output while its parent shell is open; otherwise a new save dialog is
	 * made.
	 */
	final FileDialog fileChooser;
	final SchemaScanner taskService;
	/**
	 * Pairs of database name and collection name; never null once the constructor has run.
	 */
	final List selectedNames;
	/**
	 * Filled by accept; stays empty when the dialog is cancelled or nothing was accepted.
	 */
	private final List<ExportItem> selectedItems = new ArrayList<>();
	private Dialog dialog;
	/** The formats offered. */
	List<ExportFormat> formats = Arrays.asList(ExportFormat.values());
	/** The documents of a result whose fields CSV and SQL offer; null: those of each collection. */
	Supplier<List> documents;
	/** Whether the scope (collections, databases, server) is offered. */
	boolean showScope = true;
	/** Whether the fields of CSV and SQL can be listed (else all found are taken). */
	boolean showFields = true;
	/** Whether the documents may go to the clipboard instead of a file. */
	boolean clipboard;
	/** Whether the documents may go into a collection of the same connection instead of a file. */
	boolean collectionTarget;
	/**
	 * Shown as the source when it is not empty; otherwise describeSource builds the text.
	 */
	String source = "";
	private Combo scopeCombo;
	private Combo formatCombo;
	private Label outputLabel;
	private Text outputText;
	private Button clipboardButton;
	private Button collectionButton;
	private Text targetDatabaseText;
	private Text targetCollectionText;
	private Combo handlingCombo;
	private StackLayout pages;
	private Composite jsonPage;
	private Composite csvPage;
	private Composite sqlPage;
	private Composite bsonPage;
	private Button arrayButton;
	private Text delimiterText;
	private Button headerButton;
	private Button nullButton;
	private Button plainButton;
	private Button unixButton;
	private Combo dialectCombo;
	private Text tableText;
	private Button createButton;
	private Button dropButton;
	private Button keyButton;
	private Button gzipButton;
	private Button usersButton;
	private Button oplogButton;
	private Text fieldsText;

	public ExportDialog(final ServerConnection serverConnection, final FileDialog fileChooser, final SchemaScanner taskService, final ConnectionManager preferences,
			final Collection collections, final List selectedNames) {
		this.serverConnection = serverConnection;
		this.fileChooser = fileChooser;
		this.taskService = taskService;
		// A null selection becomes an empty list, which leaves the whole server as the only scope.
		this.selectedNames = selectedNames == null ? new ArrayList<>() : selectedNames;
	}

	public int open(final Shell shell) {
		this.dialog = new Dialog(shell) {
			@Override
			protected void configureShell(final Shell newShell) {
				super.configureShell(newShell);
				newShell.setText("Export");
			}

			@Override
			protected boolean isResizable() {
				return true;
			}

			@Override
			protected Control createDialogArea(final Composite parent) {
				final Composite area = (Composite) super.createDialogArea(parent);
				createArea(area);
				return area;
			}

			@Override
			protected void okPressed() {
				try {
					// The dialog closes only when accept succeeds; a false result leaves it open
					// for another try.
					if (accept()) {
						super.okPressed();
					}
				} catch (RuntimeException e) {
					// A runtime error, such as a sample not read in time, is shown and the dialog
					// stays open.
					Dialogs.openError(getShell(), "Export", e.getMessage());
				}
			}
		};
		// Blocks until the dialog closes and returns Window.OK or Window.CANCEL.
		return this.dialog.open();
	}

	public void close() {
		if (this.dialog != null) {
			this.dialog.close();
		}
	}

	/**
	 * The exports chosen, one an item.
	 */
	public List<ExportItem> getSelectedItems() {
		return this.selectedItems;
	}

	/**
	 * The settings the chosen exports share (format, options), or null when none is chosen.
	 */
	public ExportItem getConfig() {
		// Format and switches are the same for all items, though the CSV and SQL fields and the
		// SQL table are found for each collection.
		return this.selectedItems.isEmpty() ? null : this.selectedItems.get(0);
	}

	private void createArea(final Composite area) {
		// Three columns: a label, a wide control and a third cell for Browse; wide controls span
		// two columns.
		area.setLayout(GridLayoutBuilder.swtDefaults().numColumns(3).create());
		new Label(area, SWT.NONE).setText("Source:");
		final Label sourceLabel = new Label(area, SWT.NONE);
		sourceLabel.setText(this.source.isEmpty() ? describeSource() : this.source);
		sourceLabel.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).create());
		// A result's documents have no scope to choose; without the combo, scope() returns 0.
		if (this.showScope && this.documents == null) {
			new Label(area, SWT.NONE).setText("Scope:");
			this.scopeCombo = new Combo(area, SWT.READ_ONLY);
			// With a selection the entries are collections (0), databases (1) and server (2);
			// without one, only the server entry exists, at index 0, which scope() maps to 2.
			if (!this.selectedNames.isEmpty()) {
				this.scopeCombo.add(this.selectedNames.size() == 1 ? "The collection" : "The selected collections");
				this.scopeCombo.add(databases().size() == 1 ? "Its database" : "Their databases");
			}
			this.scopeCombo.add("The whole server");
			this.scopeCombo.select(0);
			this.scopeCombo.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).create());
			this.scopeCombo.addListener(SWT.Selection, e -> update());
		}
		new Label(area, SWT.NONE).setText("Format:");
		this.formatCombo = new Combo(area, SWT.READ_ONLY);
		// The combo entries follow the order of formats, so format() maps the selected index
		// straight back.
		for (final ExportFormat format : this.formats) {
			this.formatCombo.add(label(format));
		}
		this.formatCombo.select(0);
		this.formatCombo.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).create());
		this.formatCombo.addListener(SWT.Selection, e -> update());
		this.outputLabel = new Label(area, SWT.NONE);
		this.outputLabel.setText("Output folder:");
		this.outputText = new Text(area, SWT.BORDER);
		this.outputText.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).hint(360, SWT.DEFAULT).create());
		final Button browse = new Button(area, SWT.PUSH);
		browse.setText("Browse...");
		browse.addListener(SWT.Selection, e -> browse());
		if (this.clipboard) {
			this.clipboardButton = check(area, "Copy to the clipboard instead", false);
			this.clipboardButton.setLayoutData(GridDataBuilder.fillDefaults().span(3, 1).create());
			this.clipboardButton.addListener(SWT.Selection, e -> update());
		}
		if (this.collectionTarget) {
			this.collectionButton = check(area, "Export into a collection instead", false);
			this.collectionButton.setLayoutData(GridDataBuilder.fillDefaults().span(3, 1).create());
			this.collectionButton.addListener(SWT.Selection, e -> update());
			this.targetDatabaseText = target(area, "Target database:");
			this.targetCollectionText = target(area, "Target collection:");
			new Label(area, SWT.NONE).setText("When the _id exists:");
			this.handlingCombo = new Combo(area, SWT.READ_ONLY);
			for (final DuplicateHandling handling : DuplicateHandling.values()) {
				this.handlingCombo.add(ImportDialog.describe(handling));
			}
			this.handlingCombo.select(0);
			this.handlingCombo.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).create());
		}
		final Group options = new Group(area, SWT.NONE);
		options.setText("Options");
		options.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).span(3, 1).create());
		// All four options pages are built in one group, and update shows one at a time through
		// the stack layout.
		this.pages = new StackLayout();
		options.setLayout(this.pages);
		this.jsonPage = page(options);
		this.arrayButton = check(this.jsonPage, "Write the documents as one JSON array", false);
		this.csvPage = page(options);
		new Label(this.csvPage, SWT.NONE).setText("Delimiter:");
		this.delimiterText = new Text(this.csvPage, SWT.BORDER);
		this.delimiterText.setText(",");
		// One character only; options() falls back to a comma when the field is left empty.
		this.delimiterText.setTextLimit(1);
		this.headerButton = check(this.csvPage, "Header row with the field names", true);
		this.nullButton = check(this.csvPage, "An empty cell for null", true);
		this.plainButton = check(this.csvPage, "Strings as plain text (else every value as JSON)", true);
		this.unixButton = check(this.csvPage, "Unix line endings", false);
		this.sqlPage = page(options);
		new Label(this.sqlPage, SWT.NONE).setText("Dialect:");
		this.dialectCombo = new Combo(this.sqlPage, SWT.READ_ONLY);
		this.dialectCombo.setItems("PostgreSQL", "MySQL / MariaDB");
		this.dialectCombo.select(0);
		new Label(this.sqlPage, SWT.NONE).setText("Table (empty: the collection's name):");
		this.tableText = new Text(this.sqlPage, SWT.BORDER);
		this.tableText.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		this.createButton = check(this.sqlPage, "CREATE TABLE", true);
		this.dropButton = check(this.sqlPage, "DROP TABLE first", false);
		this.keyButton = check(this.sqlPage, "A generated primary key (else _id is the key)", false);
		this.bsonPage = page(options);
		this.gzipButton = check(this.bsonPage, "Compress (gzip)", false);
		this.usersButton = check(this.bsonPage, "Users and roles of the database (database scope)", false);
		this.oplogButton = check(this.bsonPage, "Oplog for a point-in-time dump (server scope)", false);
		if (this.showFields) {
			new Label(area, SWT.NONE).setText("Fields (CSV, SQL):");
			this.fieldsText = new Text(area, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);
			this.fieldsText.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).span(2, 1).hint(360, 60).create());
			this.fieldsText.setToolTipText("CSV: top-level field names (a sub-document in one cell); SQL: dotted field paths. "
					+ "Separated by commas or lines; empty: those found in the first documents");
		}
		// Sets the labels, enabled states and visible page for the initial choices.
		update();
	}

	private static Text target(final Composite area, final String label) {
		new Label(area, SWT.NONE).setText(label);
		final Text text = new Text(area, SWT.BORDER);
		text.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).span(2, 1).create());
		return text;
	}

	private String describeSource() {
		if (this.selectedNames.size() == 1) {
			final Pair name = (Pair) this.selectedNames.get(0);
			// One collection reads as database.collection @ connection name.
			return name.getFirst() + "." + name.getSecond() + " @ " + this.serverConnection.getConnectionInfo().getName();
		}
		// Several collections read as, for example, 3 collections @ connection name; with none
		// selected, only the connection name is shown.
		return (this.selectedNames.isEmpty() ? "" : this.selectedNames.size() + " collections @ ") + this.serverConnection.getConnectionInfo().getName();
	}

	private static String label(final ExportFormat format) {
		switch (format) {
			case JSON_SHELL:
				return "JSON - mongo shell";
			case JSON_STRICT:
				return "JSON - strict (mongoexport)";
			case SQL:
				return "SQL INSERT statements";
			case BSON_FOLDER:
				return "BSON - mongodump folder";
			case BSON_ARCHIVE:
				return "BSON - mongodump archive";
			default:
				// CSV, and any format without a label of its own, shows its constant name.
				return format.name();
		}
	}

	private ExportFormat format() {
		return this.formats.get(this.formatCombo.getSelectionIndex());
	}

	/**
	 * The scope chosen: 0 the selected collections, 1 their databases, 2 the server.
	 */
	private int scope() {
		// Without a scope combo, because a result is exported or the scope is hidden, the selected
		// collections are the scope.
		if (this.scopeCombo == null) {
			return 0;
		}
		return this.selectedNames.isEmpty() ? 2 : this.scopeCombo.getSelectionIndex();
	}

	private Set<String> databases() {
		// The database names of the selection, each once, in the order first seen.
		final Set<String> names = new LinkedHashSet<>();
		for (final Object name : this.selectedNames) {
			names.add((String) ((Pair) name).getFirst());
		}
		return names;
	}

	/**
	 * One file is written (else a folder): a result, one collection, or one mongodump archive.
	 */
	private boolean isSingleFile() {
		final ExportFormat format = format();
		if (format == ExportFormat.BSON_FOLDER) {
			return false;
		}
		// For example, a result or one collection at collection scope gives a single file.
		// mongodump to an archive at server scope, or at database scope with two collections of
		// one database (one database name), also gives one file.
		if (this.documents != null || scope() == 0 && this.selectedNames.size() == 1) {
			return true;
		}
		return format == ExportFormat.BSON_ARCHIVE && (scope() == 2 || scope() == 1 && databases().size() == 1);
	}

	private void update() {
		final ExportFormat format = format();
		// A button that was not built counts as unchecked.
		final boolean toClipboard = this.clipboardButton != null && this.clipboardButton.getSelection();
		final boolean toCollection = this.collectionButton != null && this.collectionButton.getSelection();
		this.outputLabel.setText(isSingleFile() ? "Output file:" : "Output folder:");
		this.outputText.setEnabled(!toClipboard && !toCollection);
		// Clipboard and collection targets disable each other, and the format cannot change while
		// exporting into a collection.
		if (this.collectionButton != null) {
			this.clipboardButton.setEnabled(!toCollection);
			this.collectionButton.setEnabled(!toClipboard);
			this.targetDatabaseText.setEnabled(toCollection);
			this.targetCollectionText.setEnabled(toCollection);
			this.handlingCombo.setEnabled(toCollection);
			this.formatCombo.setEnabled(!toCollection);
		}
		// Formats that take whole databases (supportsCollections) share the mongodump page; CSV
		// and SQL have their own pages; every other format shows the JSON page.
		this.pages.topControl = format.supportsCollections ? this.bsonPage : format == ExportFormat.CSV ? this.csvPage
				: format == ExportFormat.SQL ? this.sqlPage : this.jsonPage;
		if (this.fieldsText != null) {
			this.fieldsText.setEnabled(format == ExportFormat.CSV || format == ExportFormat.SQL);
		}
		// Users and roles apply only at database scope and the oplog only at server scope;
		// options() checks the unit again.
		this.usersButton.setEnabled(scope() == 1);
		this.oplogButton.setEnabled(scope() == 2);
		// Label texts and the top page have changed, so both parents are laid out again.
		this.pages.topControl.getParent().layout(true, true);
		this.outputLabel.getParent().layout(true, true);
	}

	private void browse() {
		final Shell shell = this.outputText.getShell();
		final String path;
		if (isSingleFile()) {
			final FileDialog chooser = this.fileChooser != null && !this.fileChooser.getParent().isDisposed() ? this.fileChooser : new FileDialog(shell, SWT.SAVE);
			// setOverwrite(true) makes the save dialog ask before an existing file is chosen.
			chooser.setOverwrite(true);
			path = chooser.open();
		} else {
			// Several files go into a chosen folder.
			path = new DirectoryDialog(shell).open();
		}
		// Null means the chooser was cancelled, and the field is left as it is.
		if (path != null) {
			this.outputText.setText(path);
		}
	}

	/**
	 * Builds the items from the choices; false keeps the dialog open.
	 */
	private boolean accept() {
		final ExportFormat format = format();
		final boolean toClipboard = this.clipboardButton != null && this.clipboardButton.getSelection();
		final String output = this.outputText.getText().trim();
		// Exporting into a collection needs only the target names: the output field and units are
		// not used, and one COLLECTION item carries the target database and collection, with no
		// file.
		if (this.collectionButton != null && this.collectionButton.getSelection()) {
			final String db = this.targetDatabaseText.getText().trim();
			final String collection = this.targetCollectionText.getText().trim();
			if (db.isEmpty() || collection.isEmpty()) {
				Dialogs.openError(this.outputText.getShell(), "Export", "Enter the database and the collection to export into.");
				return false;
			}
			final CommonOptions options = new CommonOptions();
			// The combo lists the DuplicateHandling values in order, so the index picks the
			// constant.
			options.options = DuplicateHandling.values()[this.handlingCombo.getSelectionIndex()];
			this.selectedItems.clear();
			this.selectedItems.add(new ExportItem(ExportScope.COLLECTION, format, options, null, db, collection, null, null, null));
			return true;
		}
		// A file or folder is required unless the documents go to the clipboard.
		if (!toClipboard && output.isEmpty()) {
			Dialogs.openError(this.outputText.getShell(), "Export", isSingleFile() ? "Choose the file to export to." : "Choose the folder to export to.");
			return false;
		}
		final boolean single = isSingleFile();
		// May wait on the server for database and collection names.
		final List<String[]> units = units(format);
		// For example, a server with no databases, at server scope with a format that writes one
		// file per collection, gives no units.
		if (units.isEmpty()) {
			Dialogs.openError(this.outputText.getShell(), "Export", "There is no collection to export.");
			return false;
		}
		// Cleared so a second open of the same dialog starts from no items.
		this.selectedItems.clear();
		for (final String[] unit : units) {
			// A unit's nulls give its scope: {null, null} is the server, {db, null} a database,
			// and both set a collection.
			final ExportScope scope = unit[0] == null ? ExportScope.SERVER : unit[1] == null ? ExportScope.DATABASE : ExportScope.COLLECTION;
			// The clipboard gets no target. A single file uses the output path as given; otherwise
			// each unit gets its own file inside the output folder.
			final ImportSource target = toClipboard ? null : FileSourceFactory.forPath(single ? Paths.get(output) : file(Paths.get(output), format, unit));
			this.selectedItems.add(new ExportItem(scope, format, options(format, unit[0], unit[1]), target, unit[0], unit[1], null, null, null));
		}
		return true;
	}

	/**
	 * What the items cover, each as database and collection (null for all): mongodump takes a
	 * database or the server whole, the other formats a collection at a time.
	 */
	private List<String[]> units(final ExportFormat format) {
		final List<String[]> units = new ArrayList<>();
		// A result, or the collection scope, exports exactly the selected pairs, one unit each.
		if (this.documents != null || scope() == 0) {
			for (final Object name : this.selectedNames) {
				units.add(new String[] {(String) ((Pair) name).getFirst(), (String) ((Pair) name).getSecond()});
			}
			return units;
		}
		// Database scope uses the databases of the selection; server scope asks the connection for
		// all its databases.
		final Collection<String> databases = scope() == 1 ? databases() : (List<String>) this.serverConnection.getDatabaseNames();
		if (format.supportsCollections) {
			// mongodump covers the server in one unit, or takes one unit per database.
			if (scope() == 2) {
				units.add(new String[] {null, null});
			} else {
				databases.forEach(db -> units.add(new String[] {db, null}));
			}
			return units;
		}
		for (final String db : databases) {
			// Other formats list each database's collections, waiting for the names; for example,
			// two databases of three collections each give six units.
			for (final String collection : (List<String>) this.serverConnection.awaitCollectionNames(db, false, false)) {
				units.add(new String[] {db, collection});
			}
		}
		return units;
	}

	private Path file(final Path folder, final ExportFormat format, final String[] unit) {
		switch (format) {
			case BSON_FOLDER:
				return folder;
			case BSON_ARCHIVE:
				// For example, the server gives dump.archive and a database db1 gives db1.archive,
				// or db1.archive.gz with gzip checked.
				return folder.resolve((unit[0] == null ? "dump" : unit[0] + (unit[1] == null ? "" : "." + unit[1])) + ".archive"
						+ (this.gzipButton.getSelection() ? ".gz" : ""));
			case CSV:
				// CSV, SQL and JSON name each file database.collection with the format's
				// extension.
				return folder.resolve(unit[0] + "." + unit[1] + ".csv");
			case SQL:
				return folder.resolve(unit[0] + "." + unit[1] + ".sql");
			default:
				return folder.resolve(unit[0] + "." + unit[1] + ".json");
		}
	}

	private ExportTarget options(final ExportFormat format, final String db, final String collection) {
		switch (format) {
			case CSV: {
				final CsvOptions options = new CsvOptions();
				// Only the first character is used, and an empty field means a comma.
				options.delimiter = this.delimiterText.getText().isEmpty() ? ',' : this.delimiterText.getText().charAt(0);
				options.includeHeader = this.headerButton.getSelection();
				options.nullAsEmpty = this.nullButton.getSelection();
				options.plainStrings = this.plainButton.getSelection();
				options.useUnixLineEndings = this.unixButton.getSelection();
				// CSV takes top-level fields, so a sub-document stays one column.
				for (final Container field : fields(db, collection, false)) {
					options.fields.add(field.getPath());
				}
				return options;
			}
			case SQL: {
				final String table = this.tableText.getText().trim();
				// The table name is the one typed, else the collection's name, else documents when
				// there is no collection. Dialect index 0 is PostgreSQL, and the other entry is
				// MySQL.
				return new TableSource(this.dialectCombo.getSelectionIndex() == 0 ? SqlDialect.POSTGRESQL : SqlDialect.MYSQL,
						!table.isEmpty() ? table : collection != null ? collection : "documents", fields(db, collection, true), this.keyButton.getSelection(),
						this.createButton.getSelection(), this.dropButton.getSelection());
			}
			case BSON_FOLDER:
			case BSON_ARCHIVE: {
				final List<Map.Entry<ImportFlag, String>> flags = new ArrayList<>();
				if (this.gzipButton.getSelection()) {
					flags.add(new AbstractMap.SimpleEntry<>(ImportFlag.GZIP, "true"));
				}
				// Users and roles are added only for a database unit, and the oplog only for the
				// server unit, whatever the checkboxes say at other scopes.
				if (this.usersButton.getSelection() && db != null && collection == null) {
					flags.add(new AbstractMap.SimpleEntry<>(ImportFlag.DUMPDBUSERSANDROLES, "true"));
				}
				if (this.oplogButton.getSelection() && db == null) {
					flags.add(new AbstractMap.SimpleEntry<>(ImportFlag.OPLOG, "true"));
				}
				return new MongoDumpOptions(OutputParser.instance(), null, flags);
			}
			default:
				// Both JSON formats take only the array switch.
				return new ExportSettings(this.arrayButton.getSelection());
		}
	}

	/**
	 * The fields listed, typed as found in the documents; without a list, all fields found: CSV
	 * writes a document's fields (a sub-document in one cell), SQL a column a value (a
	 * sub-document's fields one by one, an array whole).
	 */
	private List<Container> fields(final String db, final String collection, final boolean leaves) {
		final List<Container> found = new ArrayList<>();
		final Document schema = schema(db, collection);
		if (leaves) {
			leaves(schema, found);
		} else {
			found.addAll(schema.getChildren());
		}
		// Without a field box (showFields false), every field found is used.
		final String listed = this.fieldsText == null ? "" : this.fieldsText.getText().trim();
		if (listed.isEmpty()) {
			return found;
		}
		final List<Container> fields = new ArrayList<>();
		// Commas and line breaks separate paths, and runs of them count as one. For example, name,
		// address.city and two line breaks before age give name, address.city and age, each
		// trimmed.
		for (final String path : listed.split("[,\\r\\n]+")) {
			if (path.trim().isEmpty()) {
				continue;
			}
			// A listed path keeps the type found for it, and one not in the sample is taken as a
			// string; the listed order is kept.
			final Container field = found.stream().filter(f -> f.getPath().equals(path.trim())).findFirst().orElse(null);
			fields.add(field != null ? field : new Container(path.trim(), BsonType.STRING));
		}
		return fields;
	}

	private static void leaves(final Container node, final List<Container> found) {
		for (final Container child : node.getChildren()) {
			// Descends into sub-documents that have fields; an empty sub-document or any other
			// type stays one column.
			if (child.getType() == BsonType.OBJECT && child.hasChildren()) {
				leaves(child, found);
			} else {
				found.add(child);
			}
		}
	}

	private Document schema(final String db, final String collection) {
		if (this.documents != null) {
			// Given documents are scanned directly, with no read from the server.
			return SchemaScanner.buildSchema((List<Document>) this.documents.get(), false);
		}
		// A one-element array, because the callback lambda may capture only effectively final
		// variables; it starts as an empty Document.
		final Document[] schema = {new Document()};
		final CountDownLatch done = new CountDownLatch(1);
		// BusyIndicator runs the block on the UI thread with a busy cursor, and the wait below
		// blocks that thread.
		BusyIndicator.showWhile(this.outputText.getDisplay(), () -> {
			this.taskService.scanSample(this.serverConnection, db, collection, SAMPLE_SIZE, false, (result, aborted) -> {
				schema[0] = result;
				done.countDown();
			});
			try {
				// Waits at most 60 seconds; a timeout throws, and okPressed shows it as an error.
				if (!done.await(60, TimeUnit.SECONDS)) {
					throw new IllegalStateException("The sample of " + db + "." + collection + " was not read within 60 seconds.");
				}
			} catch (InterruptedException e) {
				// An interrupt restores the thread's flag and returns whatever the array holds,
				// the empty Document if the callback has not run.
				Thread.currentThread().interrupt();
			}
		});
		return schema[0];
	}
}
