/*
 * Each test starts a new server with documents a = 1, 2, 3 in test.c and opens an AppWindow
 * connected to it through TestSupport.connectWindow. The test then opens a shell, aggregation, SQL
 * or map-reduce tab through the window. It sets the tab's editor text, calls run, and waits with
 * waitFor before it reads the results. values waits until a DocumentBrowser is idle and holds
 * documents, then maps each document to its a value. close shuts the connections before it
 * disposes the shell and stops the server.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.TestSupport.*;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;

import stubs.StandInMongoServer;

/**
 * The tabs of the toolbar's IntelliShell, Aggregate, SQL and Map-Reduce items on the stand-in
 * server; the shell is the bundled mongosh.
 */
class ScriptTabsTest {
	private final Display display = Display.getDefault();
	private StandInMongoServer standIn;
	private AppWindow window;
	private ConnectionController service;
	private ServerConnection connection;

	@BeforeEach
	void connect() {
		standIn = StandInMongoServer.start(0);
		// The seeding client is closed by try-with-resources before the window makes its own
		// connection.
		try (MongoClient client = new MongoClient("127.0.0.1", standIn.getPort())) {
			DB db = client.getDB("test");
			for (int i = 1; i <= 3; i++)
				db.getCollection("c").insert(new BasicDBObject("a", i));
		}
		window = new AppWindow(display);
		service = connectWindow(window, standIn.getPort());
		connection = service.getServers().get(0).getServerConnection();
	}

	@AfterEach
	void close() {
		service.closeConnections();
		window.getShell().dispose();
		standIn.stop();
	}

	/**
	 * Returns the control in the folder's active tab, which each test casts to the panel type it
	 * just opened.
	 */
	private Control activeTab() {
		return window.tabFolder.getActiveTab().getControl();
	}

	/** The values of field a of the documents the view has read. */
	private List<Object> values(DocumentBrowser view) {
		// An idle view with no documents keeps the wait going, so an empty result ends at
		// waitFor's limit instead of returning an empty list.
		waitFor(30, () -> !view.busy && view.getTotalCount() > 0);
		return view.documentBuffer.getDocuments().stream().map(d -> d.getChild("a").getValue()).collect(Collectors.toList());
	}

	@Test
	void theShellShowsAFindThroughTheDriverAndAPrintFromTheShell() {
		window.openIntelliShell(window.tabFolder, connection, "test", null, null, null);
		IntelliShellPanel shell = (IntelliShellPanel) activeTab();
		// Two statements give two result tabs: the find in a LiveCursorView holding a > 1, and the
		// print as Text.
		shell.editor.setText("db.c.find({a: {$gt: 1}})\nprint(1)");
		shell.run();

		waitFor(30, () -> shell.results.getItemCount() == 2);
		CTabItem[] parts = shell.results.getItems();
		assertEquals(List.of(2, 3), values((LiveCursorView) parts[0].getControl()));
		waitFor(30, () -> !((Text) parts[1].getControl()).getText().isEmpty());
		assertEquals("1", ((Text) parts[1].getControl()).getText());
	}

	@Test
	void anAggregationTabRunsItsPipelineOnTheCollection() {
		window.aggregateCollection(window.tabFolder, connection, "test", "c");
		AggregationPanel aggregation = (AggregationPanel) activeTab();
		// The pipeline keeps a >= 2 and sorts descending, giving 3 then 2.
		aggregation.editor.setText("[{$match: {a: {$gte: 2}}}, {$sort: {a: -1}}]");
		aggregation.run();

		assertEquals(List.of(3, 2), values(aggregation.resultView));
	}

	@Test
	void theSqlTabRunsTheSelectAtTheCursor() {
		SqlPanel sql = SqlPanel.create(window.tabFolder.getContainer(), 0, connection, "test", null, window);
		sql.editor.setText("SELECT * FROM other;\nSELECT a FROM c WHERE a <> 2 ORDER BY a DESC;");
		// "SELECT * FROM other;" takes offsets 0 to 19 and the newline is at 20, so offset 30 lies
		// in the second statement, the one that runs.
		sql.editor.setCaretOffset(30);
		sql.run();

		assertEquals("c", sql.results.getItem(0).getText());
		// WHERE a <> 2 ORDER BY a DESC leaves 3 then 1, in a result tab named after collection c.
		assertEquals(List.of(3, 1), values((LiveCursorView) sql.results.getItem(0).getControl()));
	}

	@Test
	void mapReduceFromACollectionTabTakesItsQueryAndLimitIntoTheScript() {
		QueryEditorPanel collection = window.openCollection("test", "c", connection);
		collection.setQueryText("{a: {$gt: 1}}");
		collection.setSortText("{a: -1}");
		collection.setLimitValue(5);
		// mapReduceCurrent builds its script from the collection tab set up just before; the check
		// expects the query and limit copied in as lines indented by four spaces.
		window.mapReduceCurrent(window.tabFolder);
		MapReducePanel mapReduce = (MapReducePanel) activeTab();
		String script = mapReduce.editor.getText();
		for (String line : List.of("mapReduce: \"c\",", "out: {\"inline\": 1},", "query: {a: {$gt: 1}},", "limit: 5,"))
			assertTrue(script.contains("\n    " + line + "\n"), script);

		// the shell sends the command to the stand-in server, which runs map and reduce on the matching
		// documents and answers inline
		mapReduce.editor.setText(script.replace("emit(this._id, this)", "emit('sum', this.a)").replace("return values[0]", "return values[0] + values[1]"));
		mapReduce.run();
		// the script's var lines print nothing: the first tab shown is the answer
		waitFor(30, () -> mapReduce.results.getItemCount() > 0);
		DocumentBrowser answer = (DocumentBrowser) mapReduce.results.getSelection().getControl();
		// The answer is one document whose results array holds the reduced pair at index "0".
		Container result = answer.documentBuffer.getDocuments().get(0).getChild("results").getChild("0");
		assertEquals("sum", result.getChild("_id").getValue());
		assertEquals(5, ((Number) result.getChild("value").getValue()).intValue());
	}
}
