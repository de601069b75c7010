/*
 * Lists the files of one GridFS bucket in a document view and lets the user delete the selected
 * files or reload the list. bucket() builds the GridFS on each call from the panel's database and
 * collectionName, which setBucketName sets. open reads the file list on a background thread and
 * hands it to the UI thread, which shows the list or reports the error. deleteFiles removes files
 * the same way and then calls open, even after an error.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

/**
 * The tab of the files of a GridFS bucket: the documents of its .files collection, a file each.
 * Files are deleted here with their chunks. Its collection name is the bucket's name.
 */
public class BucketBrowserPanel extends DocumentBrowser implements NamespacedPanel {

	public BucketBrowserPanel(final Composite parent, final AppWindow owner, final ConnectionView2 connectionService, final ServerConnection serverConnection) {
		super(parent, connectionService, DriverSettings.getInstance().getDisplayOptions(), true);
		this.connection = serverConnection;
		setExplainMode(true);
		final ToolBar bar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
		// Moving the toolbar above the first existing child puts it at the top of the view.
		bar.moveAbove(getChildren()[0]);
		UsersPanel.item(bar, "Delete File", e -> deleteFiles());
		UsersPanel.item(bar, "Refresh", e -> refresh());
	}

	public void setBucketName(final String bucketName) {
		setCollectionName(bucketName);
	}

	private GridFS bucket() {
		final DB db = ((MongoClient) this.connection.getClient()).getDB(this.database);
		return new GridFS(db, this.collectionName);
	}

	/**
	 * Reads the bucket's files in the background and shows them.
	 */
	public void open() {
		if (isDisposed()) {
			return;
		}
		startProgress("Reading files", true, false);
		final List<DBObject> files = new ArrayList<>();
		// The list is filled on the background thread and read only in the callback, after that
		// work ends; a null error means success.
		AsyncCommandRunner.runWithCallback(() -> files.addAll(bucket().getFileList().toArray()), (Consumer<String>) error -> asyncExecOnUiThread(() -> {
			finishOperation();
			if (error != null) {
				showError("GridFS", error);
			} else {
				showResult(UsersPanel.toResult(files, "filename"), false);
			}
		}));
	}

	@Override
	public void refresh() {
		open();
	}

	void deleteFiles() {
		final List<Object> ids = new ArrayList<>();
		for (final Document document : this.resultView.getSelectedDocuments()) {
			ids.add(document.getId());
		}
		// An empty selection, or a user who declines, leaves the bucket untouched.
		if (ids.isEmpty() || !Dialogs.openQuestion(getShell(), "Delete File", "Delete " + ids.size() + " file(s) from the bucket " + this.collectionName + "?")) {
			return;
		}
		AsyncCommandRunner.runWithCallback(() -> ids.forEach(id -> bucket().remove(new BasicDBObject("_id", id))), (Consumer<String>) error -> asyncExecOnUiThread(() -> {
			if (error != null) {
				showError("GridFS", error);
			}
			// Reloading after a failure as well shows which files remain.
			open();
		}));
	}

	@Override
	public boolean isTemporary() {
		return false;
	}
}
