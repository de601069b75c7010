package unnamed;

import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;
import com.mongodb.Cursor;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * Runs schema analyses and their reports: reads the sampled documents of a collection or view on
 * a thread of its own into a field tree, saves and opens reports, writes their documentation. A
 * report asks the handler to open a query tab on its documents, with the query code.
 */
public class DocumentGenerator {
	private static final int RUNNING = 0;
	private static final int ABORTED = 1;
	private static final int CANCELLED = 2;

	private BiConsumer<DocumentSettings, String> reportHandler;
	/** The state of the analysis each tab runs. */
	private final Map<ResultsPanel, AtomicInteger> running = new ConcurrentHashMap<>();
	/** The comments of the last analysis of each collection, by AnalysisRequest key. */
	private final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();

	public void setReportHandler(final BiConsumer<DocumentSettings, String> reportHandler) {
		this.reportHandler = reportHandler;
	}

	public Map<String, Map<String, String>> getSettings() {
		return this.settings;
	}

	/**
	 * The generator keeps nothing that depends on which tab has the focus.
	 */
	public void onTabFocused() {
	}

	/**
	 * Starts the analysis of the panel's tab: progress goes to the panel, then the results. The
	 * comments come from the last analysis of the collection and from the existing report, if one
	 * is given.
	 */
	public void startAnalysis(final ResultsPanel panel, final Shell shell, final Optional existingReport, final AnalysisRequest request, final String query,
			final String sort, final SampleMode mode, final boolean omitArrayElements, final int limit) {
		final Display display = shell.getDisplay();
		final DocumentSettings document = new DocumentSettings(request, request.getDatabaseName(), request.getCollectionName(),
				mode == SampleMode.RANDOM_DOCS ? null : sort, query, mode, limit);
		request.getComments().putAll(this.settings.getOrDefault(request.getKey(), Collections.emptyMap()));
		existingReport.ifPresent(report -> request.getComments().putAll(((DocumentSettings) report).getRequest().getComments()));
		final AtomicInteger state = new AtomicInteger(RUNNING);
		this.running.put(panel, state);
		new NamedThread(() -> {
			String error = null;
			try {
				analyse(document, !omitArrayElements, state, (done, total) -> display.asyncExec(() -> panel.updateProgress(done, total)));
			} catch (final Exception ex) {
				Logger.error(ex, "Schema analysis of " + request.getKey() + " failed");
				error = ex.getMessage();
			}
			this.running.remove(panel);
			if (state.get() == CANCELLED || display.isDisposed()) {
				return;
			}
			final String message = error;
			display.asyncExec(() -> {
				if (panel.isDisposed()) {
					return;
				}
				if (message != null) {
					Dialogs.openError(panel.getShell(), "Schema Analysis", "The analysis stopped with an error:\n\n" + message);
				}
				panel.displayResults(document);
			});
		}, "DocumentGenerator::analyse").start();
	}

	/**
	 * Reads the documents the report's query, sort and sample mode select and merges each into
	 * the report's field tree, until the state leaves RUNNING.
	 */
	static void analyse(final DocumentSettings document, final boolean perIndex, final AtomicInteger state, final BiConsumer<Integer, Integer> progress) {
		final AnalysisRequest request = document.getRequest();
		final MongoClient client = (MongoClient) request.getConnection().get().getClient();
		final DBCollection collection = client.getDB(request.getDatabaseName()).getCollection(request.getCollectionName());
		final JsonParser parser = new JsonParser();
		final BasicDBObject filter = parser.parse(document.getQuery());
		final int total;
		final Cursor documents;
		if (document.getSampleMode() == SampleMode.RANDOM_DOCS) {
			total = (int) Math.min(document.getLimit(), collection.count(filter));
			documents = collection.aggregate(Arrays.asList(new BasicDBObject("$match", filter), new BasicDBObject("$sample", new BasicDBObject("size", document.getLimit()))),
					AggregationOptions.builder().allowDiskUse(true).build());
		} else {
			BasicDBObject sort = document.getFilter() == null || CertificateUsageCodec.isBlank((String) document.getFilter()) ? new BasicDBObject()
					: parser.parse((String) document.getFilter());
			if (document.getSampleMode() == SampleMode.LAST_DOCS) {
				sort = reversed(sort);
			}
			DBCursor cursor = collection.find(filter).sort(sort);
			if (document.getSampleMode() != SampleMode.ALL_DOCS) {
				cursor = cursor.limit(document.getLimit());
			}
			total = cursor.size();
			documents = cursor;
		}
		final int step = Math.max(1, total / 100);
		progress.accept(0, total);
		try {
			int done = 0;
			while (state.get() == RUNNING && documents.hasNext()) {
				document.rootNode.addDocument(documents.next(), perIndex);
				if (++done % step == 0) {
					progress.accept(done, total);
				}
			}
		} finally {
			documents.close();
		}
	}

	/**
	 * The sort that reads the documents in the opposite order; natural order backwards for none.
	 */
	private static BasicDBObject reversed(final BasicDBObject sort) {
		if (sort.isEmpty()) {
			return new BasicDBObject("$natural", -1);
		}
		BasicDBObject reversed = new BasicDBObject();
		for (String key : sort.keySet()) {
			Object direction = sort.get(key);
			reversed.put(key, direction instanceof Number ? -((Number) direction).intValue() : direction);
		}
		return reversed;
	}

	/**
	 * Stops the tab's analysis; the fields found so far are shown.
	 */
	public void abortAnalysis(final ResultsPanel panel) {
		Optional.ofNullable(this.running.get(panel)).ifPresent(state -> state.compareAndSet(RUNNING, ABORTED));
	}

	/**
	 * Stops the tab's analysis for good: the tab is closing.
	 */
	public void cancelAnalysis(final ResultsPanel panel) {
		Optional.ofNullable(this.running.get(panel)).ifPresent(state -> state.set(CANCELLED));
	}

	/**
	 * Reads a saved report; the handler gets it, or null and the reason.
	 */
	public void loadDocument(final String folder, final String fileName, final BiConsumer<DocumentSettings, String> handler) {
		DocumentSettings document;
		try {
			document = DocumentSettings.load(new File(folder, fileName).getPath());
		} catch (final Exception ex) {
			Logger.error(ex, "Cannot read the analysis results of " + fileName);
			handler.accept(null, String.valueOf((ex.getCause() != null ? ex.getCause() : ex).getMessage()));
			return;
		}
		handler.accept(document, null);
	}

	public void saveDocument(final DocumentSettings document, final String folder, final String fileName, final Shell shell) {
		try {
			document.save(new File(folder, fileName));
		} catch (final Exception ex) {
			Logger.error(ex, "Cannot save the analysis results to " + fileName);
			Dialogs.openError(shell, "Save Results", "Couldn't save the analysis results to " + fileName + ":\n\n" + ex.getMessage());
		}
	}

	/**
	 * Opens a query tab on the report's documents that hold the node's field (all of them for the
	 * collection's node).
	 */
	public void openQuery(final Shell shell, final DocumentSettings document, final SchemaTreeNode node) {
		if (!document.getRequest().getConnection().isPresent()) {
			Dialogs.openInformation(shell, "Open Documents", "These results were read from a file: they have no connection to query.");
			return;
		}
		String path = node.getPath();
		String code = document.getQuery();
		if (!path.isEmpty()) {
			String exists = "{ \"" + path.replace("\"", "\\\"") + "\" : { \"$exists\" : true } }";
			code = new JsonParser().parse(code).isEmpty() ? exists : "{ \"$and\" : [ " + code + ", " + exists + " ] }";
		}
		this.reportHandler.accept(document, code);
	}

	/**
	 * The documentation's rows: a header, the collection, then each field with its types,
	 * occurrences and comment.
	 */
	private static List<List<Object>> documentationRows(final DocumentSettings source) {
		final List<SchemaTreeNode> nodes = source.rootNode.getTable().flatten();
		final Map<String, String> comments = source.getRequest().getComments();
		final List<List<Object>> rows = new ArrayList<>();
		rows.add(Arrays.asList("Field", "Types", "Occurrences", "Comment"));
		rows.add(Arrays.asList(source.rootNode.getName(), "", source.rootNode.getCount(), comments.getOrDefault("", "")));
		for (SchemaTreeNode node : nodes.subList(1, nodes.size())) {
			rows.add(Arrays.asList(node.getDisplayPath(), node.getTypeText(), node.getOccurrenceText(), comments.getOrDefault(node.getDisplayPath(), "")));
		}
		return rows;
	}

	/**
	 * The report's fields as CSV: path, types, occurrences and comment, one field a row.
	 */
	public CompletableFuture<File> generateCsv(final DocumentSettings source, final String path, final TextSink2 status) {
		final Display display = Display.getCurrent();
		final CompletableFuture<File> future = new CompletableFuture<>();
		final List<List<Object>> rows = documentationRows(source);
		status.setText("Writing " + CertificateUsageCodec.countLabel("field", rows.size() - 2) + " ....");
		new NamedThread(() -> {
			final File file = new File(path);
			try (CSVPrinter printer = CSVFormat.DEFAULT.print(file, StandardCharsets.UTF_8)) {
				for (List<Object> row : rows) {
					if (future.isCancelled()) {
						return;
					}
					printer.printRecord(row);
				}
			} catch (final Exception ex) {
				Logger.error(ex, "Cannot write the documentation " + path);
				display.asyncExec(() -> future.completeExceptionally(ex));
				return;
			}
			display.asyncExec(() -> future.complete(file));
		}, "DocumentGenerator::generateCsv").start();
		return future;
	}

	/**
	 * The report's fields as an MS Word document: the collection's name as heading, then a table
	 * of the same rows as the CSV.
	 */
	public CompletableFuture<File> generateDocx(final Composite parent, final DocumentSettings source, final String path, final TextSink2 status) {
		final Display display = parent.getDisplay();
		final CompletableFuture<File> future = new CompletableFuture<>();
		final List<List<Object>> rows = documentationRows(source);
		status.setText("Writing " + CertificateUsageCodec.countLabel("field", rows.size() - 2) + " ....");
		new NamedThread(() -> {
			final File file = new File(path);
			try (XWPFDocument word = new XWPFDocument()) {
				final XWPFRun heading = word.createParagraph().createRun();
				heading.setBold(true);
				heading.setText(source.rootNode.getName());
				final XWPFTable table = word.createTable(rows.size(), rows.get(0).size());
				for (int row = 0; row < rows.size(); row++) {
					if (future.isCancelled()) {
						return;
					}
					for (int column = 0; column < rows.get(row).size(); column++) {
						table.getRow(row).getCell(column).setText(String.valueOf(rows.get(row).get(column)));
					}
				}
				try (OutputStream out = new FileOutputStream(file)) {
					word.write(out);
				}
			} catch (final Exception ex) {
				Logger.error(ex, "Cannot write the documentation " + path);
				display.asyncExec(() -> future.completeExceptionally(ex));
				return;
			}
			display.asyncExec(() -> future.complete(file));
		}, "DocumentGenerator::generateDocx").start();
		return future;
	}

	public void showGeneratedFile(final Shell shell, final String title, final String path) {
		if (Dialogs.openQuestion(shell, title, "The documentation was written to\n" + path + "\n\nOpen it now?")) {
			Program.launch(path);
		}
	}
}
