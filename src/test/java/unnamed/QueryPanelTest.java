/*
 * Builds a QueryPanel subclass with no controller, using a ToolLauncher proxy, and drives its text
 * fields, history, copy listener and last-page listener directly on a Shell. Each test makes its
 * own Panel, and close disposes the Shell after the test. The history test points app.data.dir at
 * a temporary folder and saves history and bookmarks before clearing the history. It then expects
 * a second panel to find the entry again, so the save must come before the clear. Copy results are
 * read back from the system clipboard, and paging is checked through the startIndex and shownCount
 * fields.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The collection tab's query fields, history, copy and paging, without a server.
 */
class QueryPanelTest {
	/**
	 * JUnit 5 makes a new test instance per test method by default, so each test gets a fresh
	 * Shell, which close disposes.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	/** The query tab's parts that need no controller. */
	static class Panel extends QueryPanel {
		Panel(Shell shell, String collection) {
			// The proxy answers every ToolLauncher call with null, so the panel can be built with
			// no launcher behind it.
			super(shell, SWT.NONE, (ToolLauncher) Proxy.newProxyInstance(ToolLauncher.class.getClassLoader(),
					new Class[] { ToolLauncher.class }, (proxy, method, args) -> null), null);
			setDatabase("shop");
			setCollectionName(collection);
			setLayout(GridLayoutBuilder.fillDefaults().numColumns(1).create());
			// initializeLayout runs before createHistoryControls, which is handed the headerArea
			// field.
			initializeLayout();
			createHistoryControls(headerArea);
			createOptionsArea(this, false);
			setProjectionVisible(true);
			resultView = new ResultView(this, this, null, null, null);
		}
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	@Test
	void aQueryRunEarlierComesBackFromTheHistoryAfterARestart(@TempDir Path dir) {
		System.setProperty("app.data.dir", dir.toString());
		Panel panel = new Panel(shell, "users");
		panel.setQueryText("{a: 1}");
		panel.setProjectionText("{b: 1}");
		panel.setSortText("{c: -1}");
		// The panel is expected to reject "5x" whole and leave the skip field empty, rather than
		// keep the leading 5.
		panel.skipField.setText("5x");
		assertEquals("", panel.skipField.getText(), "skip takes digits only");
		panel.skipField.setText("5");
		panel.limitField.setText("10");
		// Two FindState objects are built from the same field values, one for the history and one
		// for the bookmarks, so the entry read back later also counts as bookmarked.
		panel.buildFindState().addToHistory();
		panel.buildFindState().addToBookmarks();
		QueryHistoryEntry.saveHistory();
		QueryHistoryEntry.saveBookmarks();
		// Both lists are saved under the temporary data dir before the in-memory history is
		// cleared, so the lookup below can only succeed from what was written.
		QueryHistoryEntry.clearHistory();

		Panel reopened = new Panel(shell, "users");
		reopened.applyBookmark(QueryHistoryEntry.getHistory("shop", "users").get(0));

		assertEquals("{a: 1}", reopened.getQueryText());
		assertEquals("{b: 1}", reopened.getProjectionText());
		assertEquals("{c: -1}", reopened.getSortText());
		assertEquals(5, reopened.getSkip());
		assertEquals(10, reopened.getLimit());
		assertNotNull(reopened.bookmark, "the star shows the applied query as bookmarked");
	}

	@Test
	void theQueryIsCopiedAsShellText() {
		Panel panel = new Panel(shell, "users");
		panel.setQueryText("{a: 1}");
		panel.setSortText("{b: -1}");
		// The copy is triggered with a null event; the expected text chains sort after find and
		// leaves out the empty projection, skip and limit.
		new CopyQueryListener(panel).widgetSelected(null);
		assertEquals("db.users.find({a: 1}).sort({b: -1})", clipboardText());

		Panel dashed = new Panel(shell, "my-coll");
		dashed.setQueryText("{}");
		dashed.setProjectionText("{x: 1}");
		new CopyQueryListener(dashed).widgetSelected(null);
		// A name with a dash is written with bracket access, and a set projection becomes find's
		// second argument.
		assertEquals("db['my-coll'].find({}, {x: 1})", clipboardText());
	}

	@Test
	void lastPageShowsTheEndOfTheResult() {
		Panel panel = new Panel(shell, "users");
		List<Document> documents = new ArrayList<>();
		for (int i = 0; i < 230; i++)
			documents.add(new Document("(" + (i + 1) + ")"));
		// 230 documents labelled (1) to (230) go in at index 0; if pageSize were 100, the last
		// page would start at 130 and show 100 documents.
		panel.documentBuffer.add(0, documents);
		panel.showPage(0, panel.pageSize);

		new LastPageListener(panel).widgetSelected(null);

		assertEquals(230 - panel.pageSize, panel.startIndex);
		assertEquals(panel.pageSize, panel.shownCount);
	}

	/**
	 * Reads plain text from the system clipboard and disposes the Clipboard in finally, because it
	 * holds a native resource.
	 */
	private String clipboardText() {
		Clipboard clipboard = new Clipboard(shell.getDisplay());
		try {
			return (String) clipboard.getContents(TextTransfer.getInstance());
		} finally {
			clipboard.dispose();
		}
	}
}
