/*
 * Builds a JFace dialog whose format combo swaps the options page, relabels the source field, and
 * turns browsing and duplicate handling on or off to suit the format. Import calls buildConfig,
 * which checks the fields and turns them into the format's ImportConfig: ImportTarget lists for
 * JSON and CSV, a CollectionSource, a mongorestore RestoreDefinition, or a SQL table definition
 * read over JDBC while the dialog waits. Any exception is shown and the dialog stays open, and
 * getConfig returns a config only after OK succeeds.
 */
package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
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
 * Asks what to import into a database or collection, and how: JSON files, a CSV file, a mongodump
 * folder or archive (restored by mongorestore), another collection of the connection, or a live SQL
 * table. OK builds the import's config; input that does not make one keeps the dialog open.
 */
public class ImportDialog {
	/**
	 * Indexed by the format combo's selection, so its order must match the combo items set in
	 * createArea one for one; JSON is index 0 and SQL_LIVE_TABLE index 5.
	 */
	private static final ImportFormat[] FORMATS = {ImportFormat.JSON, ImportFormat.CSV, ImportFormat.BSON_FOLDER, ImportFormat.BSON_ARCHIVE,
			ImportFormat.COLLECTION, ImportFormat.SQL_LIVE_TABLE};
	final ServerConnection serverConnection;
	/**
	 * Called only when a BSON config is built, and its result is cast to ControllerHandler for the
	 * RestoreDefinition.
	 */
	final Supplier tool;
	final String database;
	final String collection;
	/**
	 * Set by okPressed: the built config on success, null after a failed attempt.
	 */
	private ImportConfig config;
	private Dialog dialog;
	private Combo formatCombo;
	private Label sourceLabel;
	private Text sourceText;
	private Button browseButton;
	private Text databaseText;
	private Text collectionText;
	private Combo handlingCombo;
	private StackLayout pages;
	private Composite jsonPage;
	private Composite csvPage;
	private Composite bsonPage;
	private Composite sqlPage;
	private Composite emptyPage;
	private Button validateButton;
	private Text delimiterText;
	private Text quoteText;
	private Button headerButton;
	private Text fieldsText;
	private Button nullButton;
	private Text fromText;
	private Button gzipButton;
	private Combo driverCombo;
	private Text urlText;
	private Text userText;
	private Text passwordText;

	public ImportDialog(final ServerConnection serverConnection, final Supplier tool, final LogService logService, final ConnectionManager connectionManager,
			final TransferService transferService, final String database, final String collection) {
		this.serverConnection = serverConnection;
		this.tool = tool;
		this.database = database;
		this.collection = collection;
	}

	/**
	 * Creates and opens the dialog and returns JFace's return code. The widgets exist only once
	 * createDialogArea has run, so update and buildConfig depend on it.
	 */
	public int open(final Shell shell) {
		this.dialog = new Dialog(shell) {
			@Override
			protected void configureShell(final Shell newShell) {
				super.configureShell(newShell);
				newShell.setText("Import");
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
			protected void createButtonsForButtonBar(final Composite parent) {
				createButton(parent, IDialogConstants.OK_ID, "Import", true);
				createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
			}

			@Override
			protected void okPressed() {
				try {
					// buildConfig throws for every input it cannot use, including a SQLException
					// from the JDBC lookup; catching all exceptions keeps the dialog open for
					// correction.
					ImportDialog.this.config = buildConfig();
				} catch (Exception e) {
					// Cleared so that getConfig never returns a config built from earlier input.
					ImportDialog.this.config = null;
					// Some exceptions carry no message, so their toString is shown instead.
					Dialogs.openError(getShell(), "Import", e.getMessage() != null ? e.getMessage() : e.toString());
					return;
				}
				// Reached only after a successful build; super.okPressed sets the OK return code
				// and closes the dialog.
				super.okPressed();
			}
		};
		return this.dialog.open();
	}

	public void close() {
		if (this.dialog != null) {
			this.dialog.close();
		}
	}

	public ImportConfig getConfig() {
		return this.config;
	}

	/**
	 * The words for a choice of what to do with a document whose _id the target holds already.
	 */
	static String describe(final DuplicateHandling handling) {
		// The handling combo lists these texts in DuplicateHandling.values() order, and
		// buildConfig maps the selected index back through that same order.
		switch (handling) {
			case ABORT:
				return "Stop the import";
			case SKIP:
				return "Skip the document";
			case OVERWRITE_EXISTING:
				return "Overwrite the existing document";
			case INSERT_WITH_NEW_ID_ON_CLASH:
				return "Insert the document with a new _id";
			case ALWAYS_INSERT_WITH_NEW_ID:
				return "Give every document a new _id";
			default:
				return "Drop the collection first";
		}
	}

	/**
	 * Lays out three columns: a label, a field, and Browse or a blank label as filler, which keeps
	 * every grid row aligned. update() runs last to label the source and show the first page.
	 */
	private void createArea(final Composite area) {
		area.setLayout(GridLayoutBuilder.swtDefaults().numColumns(3).create());
		new Label(area, SWT.NONE).setText("Format:");
		this.formatCombo = new Combo(area, SWT.READ_ONLY);
		this.formatCombo.setItems("JSON", "CSV", "BSON - mongodump folder (mongorestore)", "BSON - mongodump archive (mongorestore)",
				"Another collection", "SQL table (live)");
		this.formatCombo.select(0);
		this.formatCombo.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).create());
		this.formatCombo.addListener(SWT.Selection, e -> update());
		this.sourceLabel = new Label(area, SWT.NONE);
		this.sourceText = new Text(area, SWT.BORDER);
		this.sourceText.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).hint(360, SWT.DEFAULT).create());
		this.browseButton = new Button(area, SWT.PUSH);
		this.browseButton.setText("Browse...");
		this.browseButton.addListener(SWT.Selection, e -> browse());
		this.databaseText = text(area, "Target database:", this.database);
		new Label(area, SWT.NONE);
		this.collectionText = text(area, "Target collection:", this.collection);
		new Label(area, SWT.NONE);
		new Label(area, SWT.NONE).setText("When the _id exists:");
		this.handlingCombo = new Combo(area, SWT.READ_ONLY);
		// Adds one entry per DuplicateHandling constant, so the combo index equals the constant's
		// ordinal.
		for (final DuplicateHandling handling : DuplicateHandling.values()) {
			this.handlingCombo.add(describe(handling));
		}
		this.handlingCombo.select(0);
		this.handlingCombo.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).create());
		final Group options = new Group(area, SWT.NONE);
		options.setText("Options");
		options.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).span(3, 1).create());
		this.pages = new StackLayout();
		options.setLayout(this.pages);
		this.jsonPage = page(options);
		this.validateButton = check(this.jsonPage, "Check that the file is valid JSON before importing", false);
		this.csvPage = page(options);
		this.delimiterText = text(this.csvPage, "Delimiter:", ",");
		this.quoteText = text(this.csvPage, "Quote:", "\"");
		this.headerButton = check(this.csvPage, "The first row names the fields", true);
		this.fieldsText = text(this.csvPage, "Fields (without that row):", "");
		this.nullButton = check(this.csvPage, "An empty cell is null", true);
		this.bsonPage = page(options);
		// Read by bsonConfig: empty restores the whole dump, a name restores one database, and
		// name.collection restores one collection.
		this.fromText = text(this.bsonPage, "From the dump's database[.collection] (empty: all):", "");
		this.gzipButton = check(this.bsonPage, "Compressed (gzip)", false);
		this.sqlPage = page(options);
		new Label(this.sqlPage, SWT.NONE).setText("Driver:");
		this.driverCombo = new Combo(this.sqlPage, SWT.READ_ONLY);
		this.driverCombo.setItems("PostgreSQL", "MariaDB / MySQL");
		this.driverCombo.select(0);
		this.urlText = text(this.sqlPage, "JDBC URL:", "");
		this.userText = text(this.sqlPage, "User:", "");
		this.passwordText = text(this.sqlPage, "Password:", "");
		this.emptyPage = page(options);
		update();
	}

	static Composite page(final Composite parent) {
		final Composite page = new Composite(parent, SWT.NONE);
		page.setLayout(GridLayoutBuilder.swtDefaults().numColumns(2).create());
		return page;
	}

	private static Text text(final Composite parent, final String label, final String value) {
		new Label(parent, SWT.NONE).setText(label);
		final Text text = new Text(parent, SWT.BORDER);
		text.setText(value == null ? "" : value);
		text.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		return text;
	}

	static Button check(final Composite parent, final String text, final boolean selected) {
		final Button button = new Button(parent, SWT.CHECK);
		button.setText(text);
		button.setSelection(selected);
		button.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).create());
		return button;
	}

	/**
	 * The read-only combo starts at 0, so the index points into FORMATS.
	 */
	private ImportFormat format() {
		return FORMATS[this.formatCombo.getSelectionIndex()];
	}

	/**
	 * Runs at the end of createArea and on each format change. It keeps the source label, Browse,
	 * duplicate handling and the visible page in line with the format.
	 */
	private void update() {
		final ImportFormat format = format();
		switch (format) {
			case JSON:
				this.sourceLabel.setText("JSON files:");
				break;
			case CSV:
				this.sourceLabel.setText("CSV file:");
				break;
			case BSON_FOLDER:
				this.sourceLabel.setText("Dump folder:");
				break;
			case BSON_ARCHIVE:
				this.sourceLabel.setText("Archive file:");
				break;
			case COLLECTION:
				this.sourceLabel.setText("Collection (database.collection):");
				break;
			default:
				this.sourceLabel.setText("SQL table:");
		}
		// COLLECTION and SQL sources are names typed in, not paths, so there is nothing to browse.
		this.browseButton.setEnabled(format != ImportFormat.COLLECTION && format != ImportFormat.SQL_LIVE_TABLE);
		// BSON formats are restored by mongorestore, and bsonConfig takes no DuplicateHandling, so
		// the choice is disabled for them.
		this.handlingCombo.setEnabled(format != ImportFormat.BSON_FOLDER && format != ImportFormat.BSON_ARCHIVE);
		// JSON, CSV and SQL have their own pages, COLLECTION gets the empty page, and both BSON
		// formats share the dump page.
		this.pages.topControl = format == ImportFormat.JSON ? this.jsonPage : format == ImportFormat.CSV ? this.csvPage
				: format == ImportFormat.SQL_LIVE_TABLE ? this.sqlPage : format == ImportFormat.COLLECTION ? this.emptyPage : this.bsonPage;
		// Lays out both the group, whose top page changed, and the area, whose label text may have
		// changed width.
		this.pages.topControl.getParent().layout(true, true);
		this.sourceLabel.getParent().layout(true, true);
	}

	/**
	 * Fills the source field from a chooser: a folder for BSON_FOLDER, several files for JSON, and
	 * one file for the other formats.
	 */
	private void browse() {
		final Shell shell = this.sourceText.getShell();
		final ImportFormat format = format();
		if (format == ImportFormat.BSON_FOLDER) {
			final String folder = new DirectoryDialog(shell).open();
			if (folder != null) {
				this.sourceText.setText(folder);
			}
			return;
		}
		// Only JSON allows several files; the CSV and archive formats read one.
		final FileDialog chooser = new FileDialog(shell, SWT.OPEN | (format == ImportFormat.JSON ? SWT.MULTI : SWT.NONE));
		if (chooser.open() == null) {
			return;
		}
		final List<String> paths = new ArrayList<>();
		for (final String name : chooser.getFileNames()) {
			paths.add(new File(chooser.getFilterPath(), name).getPath());
		}
		// The names are joined with the platform path separator, which buildConfig splits again
		// for JSON. For example, on Linux two picks give '/d/a.json:/d/b.json'.
		this.sourceText.setText(String.join(File.pathSeparator, paths));
	}

	/**
	 * Validates the shared fields, then builds the config per format; every problem becomes an
	 * exception whose message okPressed shows.
	 */
	private ImportConfig buildConfig() throws SQLException {
		final String source = this.sourceText.getText().trim();
		final String db = this.databaseText.getText().trim();
		final String target = this.collectionText.getText().trim();
		final DuplicateHandling handling = DuplicateHandling.values()[this.handlingCombo.getSelectionIndex()];
		final ImportFormat format = format();
		if (source.isEmpty()) {
			throw new IllegalArgumentException("Say what to import from.");
		}
		// BSON formats may leave the database empty, because bsonConfig falls back to the dump's
		// own database name.
		if (db.isEmpty() && format != ImportFormat.BSON_FOLDER && format != ImportFormat.BSON_ARCHIVE) {
			throw new IllegalArgumentException("Name the target database.");
		}
		switch (format) {
			case JSON: {
				final List<ImportTarget> targets = new ArrayList<>();
				// Each path becomes its own ImportTarget, all sharing the same handling and
				// validation. With no target collection, '/data/users.json' imports into 'users'.
				for (final String path : source.split(File.pathSeparator)) {
					// A missing file throws, so the whole config fails instead of importing only
					// some of the files.
					final Path file = existingFile(path.trim());
					targets.add(new ImportTarget(FileSourceFactory.forPath(file), db, target.isEmpty() ? FilenameUtils.getBaseName(file.toString()) : target, handling,
							this.validateButton.getSelection()));
				}
				return new JsonImportConfig(targets);
			}
			case CSV: {
				final Path file = existingFile(source);
				// The target is named as in the JSON case; the validate option belongs to the JSON
				// page, so CSV passes false.
				final CsvImportConfig csv = new CsvImportConfig(new ImportTarget(FileSourceFactory.forPath(file), db,
						target.isEmpty() ? FilenameUtils.getBaseName(file.toString()) : target, handling, false));
				// Only the first character counts: ';;' gives ';', and an empty box falls back to
				// a comma; the quote follows the same rule with a double quote.
				csv.delimiter = this.delimiterText.getText().isEmpty() ? ',' : this.delimiterText.getText().charAt(0);
				csv.quote = this.quoteText.getText().isEmpty() ? '"' : this.quoteText.getText().charAt(0);
				csv.includeHeader = this.headerButton.getSelection();
				csv.nullAsEmpty = this.nullButton.getSelection();
				// Takes comma-separated names, trims them and drops blanks: 'a, ,b' adds a and b.
				for (final String field : this.fieldsText.getText().split(",")) {
					if (!field.trim().isEmpty()) {
						csv.fields.add(field.trim());
					}
				}
				return csv;
			}
			case COLLECTION: {
				// Splits at the first dot: 'shop.orders' gives database shop and collection
				// orders, and 'a.b.c' gives a and 'b.c'; '.x' and 'x.' are rejected.
				final int dot = source.indexOf('.');
				if (dot <= 0 || dot == source.length() - 1) {
					throw new IllegalArgumentException("Name the source collection as database.collection.");
				}
				if (target.isEmpty()) {
					throw new IllegalArgumentException("Name the target collection.");
				}
				return new CollectionImportConfig(new CollectionSource(this.serverConnection, source.substring(0, dot), source.substring(dot + 1)), db,
						target, handling);
			}
			case SQL_LIVE_TABLE:
				// The table name doubles as the target collection when none is given.
				return sqlConfig(source, db, target.isEmpty() ? source : target, handling);
			default:
				return bsonConfig(source, db, target, format == ImportFormat.BSON_ARCHIVE);
		}
	}

	private static Path existingFile(final String path) {
		final Path file = Paths.get(path);
		if (!Files.isRegularFile(file)) {
			throw new IllegalArgumentException("No such file: " + path);
		}
		return file;
	}

	/**
	 * One mongorestore run: all of the dump under its own names, or the database or collection
	 * named in it restored into the target database (and collection), under their own names where
	 * no target is given.
	 */
	private BsonImportConfig bsonConfig(final String source, final String db, final String target, final boolean archive) {
		// Splits at the first dot: 'shop.orders' gives fromDb 'shop' and fromCollection 'orders',
		// while 'shop' gives a null fromCollection.
		final String from = this.fromText.getText().trim();
		final int dot = from.indexOf('.');
		final String fromDb = dot < 0 ? from : from.substring(0, dot);
		final String fromCollection = dot < 0 ? null : from.substring(dot + 1);
		final String targetDb = db.isEmpty() ? fromDb : db;
		final List<Map.Entry<ImportFlag, String>> flags = new ArrayList<>();
		if (this.gzipButton.getSelection()) {
			flags.add(new AbstractMap.SimpleEntry<>(ImportFlag.GZIP, "true"));
		}
		final RestoreDefinition definition;
		// Nothing is named, so the whole dump is restored at server scope and the target fields
		// are not used.
		if (from.isEmpty()) {
			definition = new RestoreDefinition((ControllerHandler) this.tool.get(), null, FileSourceFactory.forPath(Paths.get(source)), archive,
					ExportScope.SERVER, null, null, flags);
		} else if (fromCollection == null) {
			// One database: --nsInclude 'shop.*' limits mongorestore to it, and the '*' mapping
			// carries every collection to targetDb under its own name.
			flags.add(new AbstractMap.SimpleEntry<>(ImportFlag.NSINCLUDE, fromDb + ".*"));
			definition = new RestoreDefinition((ControllerHandler) this.tool.get(), null, FileSourceFactory.forPath(Paths.get(source)), archive,
					ExportScope.DATABASE, targetDb, null, flags);
			definition.addTarget(fromDb, "*", targetDb, "*");
		} else {
			// One collection: for example, 'shop.orders' with db 'copy' and no target restores
			// into copy.orders.
			final String targetCollection = target.isEmpty() ? fromCollection : target;
			flags.add(new AbstractMap.SimpleEntry<>(ImportFlag.NSINCLUDE, from));
			definition = new RestoreDefinition((ControllerHandler) this.tool.get(), null, FileSourceFactory.forPath(Paths.get(source)), archive,
					ExportScope.COLLECTION, targetDb, targetCollection, flags);
			definition.addTarget(fromDb, fromCollection, targetDb, targetCollection);
		}
		return new BsonImportConfig(Collections.singletonList(definition), archive, false);
	}

	/**
	 * Reads the table's columns from the database, each going into a field of its name.
	 */
	private SqlImportConfig sqlConfig(final String table, final String db, final String target, final DuplicateHandling handling) throws SQLException {
		// The driver choice and credentials go into SqlSettings, and the same settings later feed
		// the SqlSource.
		final SqlSettings settings = new SqlSettings(this.driverCombo.getSelectionIndex() == 0 ? SqlDriver.POSTGRESQL : SqlDriver.MARIADB,
				this.urlText.getText().trim(), this.userText.getText(), this.passwordText.getText());
		final TableDefinition definition = new TableDefinition(table);
		// Opens a live JDBC connection while the dialog is up, only to read the table's column
		// metadata; the table is passed as a name pattern, so matching follows the driver's rules.
		// The connection and result set close when the block ends.
		try (Connection connection = DriverManager.getConnection(settings.url, settings.user, settings.password);
				ResultSet columns = connection.getMetaData().getColumns(null, null, table, null)) {
			while (columns.next()) {
				definition.addColumn(columns.getString("COLUMN_NAME"), type(columns.getInt("DATA_TYPE")));
			}
		}
		// No rows of column metadata is taken to mean the table does not exist; a wrong URL or
		// wrong credentials surface as the SQLException instead.
		if (definition.getColumns().isEmpty()) {
			throw new IllegalArgumentException("The database has no table '" + table + "'.");
		}
		return new SqlImportConfig(new SqlSource(new SqlSourceData(new SqlDatabase(settings))), definition, new HashMap<>(), db, target, handling);
	}

	/**
	 * Maps JDBC type codes to import types, for example SMALLINT to INT32 and NUMERIC to DECIMAL;
	 * any code not listed, such as VARCHAR, falls back to TEXT.
	 */
	private static DataType type(final int sqlType) {
		switch (sqlType) {
			case Types.BIT:
			case Types.BOOLEAN:
				return DataType.BOOLEAN;
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				return DataType.INT32;
			case Types.BIGINT:
				return DataType.INT64;
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
				return DataType.DOUBLE;
			case Types.NUMERIC:
			case Types.DECIMAL:
				return DataType.DECIMAL;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				return DataType.TIMESTAMP;
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.BLOB:
				return DataType.BINARY;
			default:
				return DataType.TEXT;
		}
	}
}
