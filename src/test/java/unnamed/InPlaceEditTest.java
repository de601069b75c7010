/*
 * Drives the collection tab of the main window against a freshly started server: a row's value
 * column is edited through its text editor and its type column through a combo, and each change is
 * awaited on the server. closeDialogs keeps running on a 50 ms timer so error dialogs close by
 * themselves and their titles are recorded for the _id check.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.TestSupport.*;

import java.util.ArrayList;
import java.util.List;

import org.bson.types.ObjectId;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import stubs.StandInMongoServer;

/**
 * A value edited in its row of the collection tab's tree is stored on the server; its type is
 * changed through the type chooser; a changed _id is refused and shown as it was.
 */
class InPlaceEditTest {
	private final Display display = Display.getDefault();
	private final List<String> dialogs = new ArrayList<>();

	private Shell window;
	/**
	 * Held in a field so timerExec(-1, closer) cancels the very Runnable that was scheduled; a
	 * fresh method reference would not match that timer.
	 */
	private final Runnable closer = this::closeDialogs;

	/** Closes the dialogs over the window as they show, noting their titles. */
	private void closeDialogs() {
		for (Shell other : display.getShells()) {
			if (other != window && !other.isDisposed()) {
				dialogs.add(other.getText());
				other.close();
			}
		}
		// Reschedules itself, so the check repeats for as long as the display runs its event loop.
		display.timerExec(50, closer);
	}

	/** Starts editing the field's column in its row and returns the editor's control. */
	private static Control edit(TreeViewer viewer, Container field, int column) {
		viewer.editElement(field, column);
		// The active editor is taken to be the tree's first visible child control.
		for (Control child : viewer.getTree().getChildren()) {
			if (child.getVisible())
				return child instanceof ValueEditor ? ((ValueEditor) child).getText() : child;
		}
		// fail is generic in its return type, which lets it end a method returning Control.
		return fail("no editor");
	}

	private static void pressEnter(Control control) {
		Event event = new Event();
		event.character = SWT.CR;
		event.keyCode = SWT.CR;
		// The key event goes straight to the control's listeners without passing through the
		// operating system.
		control.notifyListeners(SWT.KeyDown, event);
	}

	@Test
	void aValueAndItsTypeAreChangedInPlaceAndTheIdIsNot() {
		drainDisplay();
		StandInMongoServer standIn = StandInMongoServer.start(0);
		AppWindow window = new AppWindow(display);
		try (MongoClient client = new MongoClient("127.0.0.1", standIn.getPort())) {
			DBCollection items = client.getDB("shop").getCollection("items");
			ObjectId id = new ObjectId();
			items.insert(new BasicDBObject("_id", id).append("name", "abc").append("n", "5"));
			ConnectionController service = connectWindow(window, standIn.getPort());
			QueryEditorPanel panel = window.openCollectionTab(service.getServers().get(0).getServerConnection(), "shop", "items");
			waitFor(10, () -> panel.resultView.isReady());
			TreeViewer viewer = panel.resultView.getTreeView().getTreeViewer();
			// The document is expanded so its fields are shown as rows that can be edited.
			Document document = panel.resultView.getRoot().getDocument(0);
			viewer.setExpandedState(document, true);
			// The local AppWindow variable hides the Shell field, so the field is set explicitly
			// before closeDialogs starts, keeping the main shell from being closed.
			this.window = window.getShell();
			closeDialogs();

			Text value = (Text) edit(viewer, document.getField("name"), 1);
			assertEquals("abc", value.getText());
			value.setText("abd");
			pressEnter(value);
			waitFor(10, () -> "abd".equals(items.findOne().get("name")));

			Combo types = (Combo) edit(viewer, document.getField("n"), 2);
			// n was stored as the string "5"; choosing NUMBER_INT is expected to store the integer
			// 5, and STRING below turns it back into "5".
			types.select(types.indexOf("NUMBER_INT"));
			types.notifyListeners(SWT.Selection, new Event());
			waitFor(10, () -> Integer.valueOf(5).equals(items.findOne().get("n")));
			assertEquals(BsonType.NUMBER_INT, document.getField("n").getType());
			types = (Combo) edit(viewer, document.getField("n"), 2);
			types.select(types.indexOf("STRING"));
			types.notifyListeners(SWT.Selection, new Event());
			waitFor(10, () -> "5".equals(items.findOne().get("n")));

			Text idText = (Text) edit(viewer, document.getField("_id"), 1);
			idText.setText(new ObjectId().toHexString());
			pressEnter(idText);
			waitFor(10, () -> dialogs.contains("Failed to set value"));
			// The refused _id must be shown again as the original id, and the stored document
			// keeps that id and stays the only one.
			waitFor(10, () -> id.equals(document.getField("_id").getValue()));
			DBObject stored = items.findOne();
			assertEquals(id, stored.get("_id"));
			assertEquals(1, items.count());
			service.closeConnections();
		} finally {
			display.timerExec(-1, closer);
			window.getShell().dispose();
			standIn.stop();
		}
	}
}
