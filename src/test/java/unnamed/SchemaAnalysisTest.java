/*
 * Shares one server and one ServerConnection, opened through MongoDocumentService, across the
 * class. shop.orders holds three documents of different shapes: a string address with an items
 * array of two objects, an address object, and a note only. The first test sets the ResultsPanel
 * widgets, runs the analysis through GenerateAnalysisAdapter, polls until the results show, and
 * checks the schema tree and the query handed to the report handler. The second analyses with
 * DocumentGenerator.analyse, adds a comment, saves, loads the report back, and exports CSV and
 * Word from the loaded copy. It then loads two unreadable files and checks their messages. The
 * third waits on a queue for the field names from SchemaScannerMongoDB.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.TestSupport.*;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.StandInMongoServer;

/**
 * The schema analysis behind its licence gate: a run from the tab, its report saved, opened and
 * documented (CSV and MS Word), and the field names the index editor gets.
 */
class SchemaAnalysisTest {
	private static StandInMongoServer server;
	private static final MongoDocumentService service = new MongoDocumentService();
	private static ServerConnection connection;
	private final Display display = Display.getDefault();
	private final Shell shell = new Shell(display);

	@BeforeAll
	static void fill() throws Exception {
		server = StandInMongoServer.start(0);
		// The server name "test" given here is the one the loaded report later returns from
		// getServerName.
		connection = service.openDocument(connectionTo("test", server.getPort()));
		DBCollection orders = ((MongoClient) connection.getClient()).getDB("shop").getCollection("orders");
		// Document 1 has a string address and two items, of which only the second has qty.
		orders.insert(new BasicDBObject("_id", 1).append("address", "unknown").append("items",
				Arrays.asList(new BasicDBObject("sku", "a"), new BasicDBObject("sku", "b").append("qty", 2))));
		orders.insert(new BasicDBObject("_id", 2).append("address", new BasicDBObject("city", "Oslo")));
		orders.insert(new BasicDBObject("_id", 3).append("note", "x"));
	}

	@AfterAll
	static void stop() {
		service.close(connection);
		server.stop();
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	@Test
	void theTabAnalysesTheFirstDocumentsAndOpensAQueryOnAField() {
		DocumentGenerator generator = new DocumentGenerator();
		List<String> queries = new ArrayList<>();
		generator.setReportHandler((report, code) -> queries.add(code));
		AnalysisRequest request = AnalysisRequest.forCollection(connection, true, "shop", "orders");
		ResultsPanel panel = new ResultsPanel(shell, generator, request);
		panel.queryPanel.sampleCombo.select(2);
		// SWT's Combo.select sends no Selection event, so the listener is fired by hand to make
		// the panel react to sample choice 2.
		panel.queryPanel.sampleCombo.notifyListeners(SWT.Selection, new Event());
		panel.queryPanel.limitText.setText("2");
		panel.queryPanel.sortText.setText("{_id: -1}");
		// With the array check off, the per-index paths items[0] and items[1] stay in the tree
		// next to items[].
		panel.queryPanel.omitArrayCheck.setSelection(false);

		new GenerateAnalysisAdapter(panel, request).widgetSelected(null);
		// waitFor from TestSupport polls, with a limit of 10, until the panel no longer hides its
		// results.
		waitFor(10, () -> !panel.isResultsHidden());

		RootNode root = panel.resultsPanel.document.getRootNode();
		assertEquals(2, root.getCount(), "the last two by the sort: 2 and 1");
		assertEquals(Arrays.asList("", "_id", "address", "address.city", "items", "items[]", "items[].sku", "items[].qty", "items[0]", "items[0].sku", "items[1]",
				"items[1].sku", "items[1].qty"), root.getTable().flatten().stream().map(SchemaTreeNode::getDisplayPath).collect(Collectors.toList()));
		// Child 1 is address: of the 2 analysed documents one holds a string and one an object,
		// giving 50.0% each; address.city is in 1 of 2, giving 1 (50.0%).
		SchemaTreeNode address = root.getTable().getChildList().get(1);
		assertEquals("STRING 50.0%, OBJECT 50.0%", address.getTypeText());
		assertEquals("1 (50.0%)", address.getChildList().get(0).getOccurrenceText());

		// Index 6 of the flattened list is items[].sku, and the query built for it uses the dotted
		// path items.sku with $exists true.
		generator.openQuery(shell, panel.resultsPanel.document, root.getTable().flatten().get(6));
		assertEquals(Arrays.asList("{ \"items.sku\" : { \"$exists\" : true } }"), queries);
	}

	@Test
	void aReportKeepsItsFieldsAndCommentsAndIsDocumentedAsCsvAndWord(@TempDir Path dir) throws Exception {
		DocumentGenerator generator = new DocumentGenerator();
		AnalysisRequest request = AnalysisRequest.forCollection(connection, true, "shop", "orders");
		// The address-exists query leaves documents 1 and 2 from ALL_DOCS, so the counts below are
		// out of 2 and note never appears.
		DocumentSettings report = new DocumentSettings(request, "shop", "orders", "{}", "{address: {$exists: true}}", SampleMode.ALL_DOCS, 0);
		DocumentGenerator.analyse(report, false, new AtomicInteger(), (done, total) -> {});
		// The comment is put on the request after the analysis and before the save, and it comes
		// back in the comment column of both exports.
		request.getComments().put("address", "where it goes");
		generator.saveDocument(report, dir.toString(), "orders.3tse", shell);

		List<String> messages = new ArrayList<>();
		List<DocumentSettings> opened = new ArrayList<>();
		// opened.get(0) is read right after this call, so the test expects loadDocument to call
		// back before it returns.
		generator.loadDocument(dir.toString(), "orders.3tse", (document, message) -> {
			opened.add(document);
			messages.add(message);
		});
		DocumentSettings copy = opened.get(0);
		assertEquals("orders.3tse", copy.getFile());
		assertEquals("test", copy.getServerName());
		// A loaded report keeps its server name but has no live connection.
		assertFalse(copy.getRequest().getConnection().isPresent());
		assertEquals(2, copy.getRootNode().getCount());

		CompletableFuture<File> csv = generator.generateCsv(copy, dir.resolve("orders.csv").toString(), text -> {});
		waitFor(10, csv::isDone);
		// The expected lines are the header, the collection row with blank types and count 2, and
		// then one row per path without the per-index items paths. A cell containing a comma, like
		// the address types, is quoted.
		assertEquals(Arrays.asList("Field,Types,Occurrences,Comment", "shop.orders,,2,", "_id,NUMBER_INT 100.0%,2 (100.0%),",
				"address,\"STRING 50.0%, OBJECT 50.0%\",2 (100.0%),where it goes", "address.city,STRING 100.0%,1 (50.0%),", "items,ARRAY 100.0%,1 (50.0%),",
				"items[],OBJECT 100.0%,2,", "items[].sku,STRING 100.0%,2 (100.0%),", "items[].qty,NUMBER_INT 100.0%,1 (50.0%),"),
				Files.readAllLines(csv.get().toPath()));
		CompletableFuture<File> docx = generator.generateDocx(shell, copy, dir.resolve("orders.docx").toString(), text -> {});
		waitFor(10, docx::isDone);
		try (XWPFDocument word = new XWPFDocument(Files.newInputStream(docx.get().toPath()))) {
			assertEquals("shop.orders", word.getParagraphs().get(0).getText());
			// Row 3 is address, after the header, the collection row and _id; the 9 rows match the
			// 9 CSV lines.
			XWPFTableRow address = word.getTables().get(0).getRow(3);
			assertEquals(Arrays.asList("address", "STRING 50.0%, OBJECT 50.0%", "2 (100.0%)", "where it goes"),
					address.getTableCells().stream().map(XWPFTableCell::getText).collect(Collectors.toList()));
			assertEquals(9, word.getTables().get(0).getNumberOfRows());
		}

		// Each load adds one message, so index 1 belongs to the CSV read as a report, which fails
		// on a start tag, and index 2 belongs to the root element with nothing in it.
		generator.loadDocument(dir.toString(), "orders.csv", (document, message) -> messages.add(document == null ? message : "read"));
		assertTrue(messages.get(1).contains("start tag"), messages.get(1));
		Files.writeString(dir.resolve("empty.3tse"), "<schemaReport/>");
		generator.loadDocument(dir.toString(), "empty.3tse", (document, message) -> messages.add(document == null ? message : "read"));
		assertEquals("The file holds no schema report.", messages.get(2));
	}

	@Test
	void theIndexEditorGetsTheFieldNamesOfAPage() throws Exception {
		BlockingQueue<Document> schemas = new LinkedBlockingQueue<>();
		// The callback gets the schema and an aborted flag; the queue lets the test wait up to 10
		// seconds, and poll returns null if nothing arrives.
		new SchemaScannerMongoDB().loadFieldNames(connection, "shop", "orders", 50, (schema, aborted) -> schemas.add(schema));
		Document schema = schemas.poll(10, TimeUnit.SECONDS);
		assertEquals("shop.orders", schema.getName());
		// The names are sorted before the comparison, so their order is not tested; together the
		// three documents give four top-level names.
		assertEquals(Arrays.asList("_id", "address", "items", "note"), schema.getChildren().stream().map(Container::getName).sorted().collect(Collectors.toList()));
		assertEquals("city", schema.getField("address").getChildren().get(0).getName());
		assertTrue(schema.getField("items").getChildren().isEmpty(), "array elements are left out");
	}
}
