/*
 * Lays out a tab for defining an index: a name, a table of key rows (field and kind), option
 * checkboxes and an expiry. setTarget supplies the database, collection and existing name,
 * setIndex fills the form from the server's description, and schemaScanDone feeds field
 * suggestions from a schema scan. Save turns the rows into key and option documents and hands the
 * drop and create to AsyncCommandRunner, then refreshes the collection's tree node and tabs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The tab that adds an index to a collection or edits one: its name, its keys (a field and its
 * kind each) and options. An index cannot be changed on the server, so an edited index is dropped
 * and created again.
 */
public class IndexPanel extends Composite implements ScanCallback {
	/**
	 * These are the kinds on offer; save sends '1' and '-1' as integers (ascending and descending)
	 * and the others as strings.
	 */
	static final String[] KINDS = { "1", "-1", "text", "hashed", "2dsphere", "2d" };

	final AppWindow owner;
	final boolean newIndex;
	final ServerConnection serverConnection;
	/**
	 * Set by setTarget, which must run before save, because save opens the collection by these
	 * names.
	 */
	String database;
	String collectionName;
	/**
	 * The name the index had when loaded; it is the one dropped when an existing index is saved.
	 */
	String indexName;
	final Text nameText;
	final Table keyTable;
	final Combo fieldCombo;
	final Combo kindCombo;
	final Button uniqueButton;
	final Button sparseButton;
	final Button backgroundButton;
	final Text expireText;
	final Label statusLabel;

	public IndexPanel(final Composite parent, final AppWindow owner, final boolean newIndex, final ServerConnection serverConnection) {
		super(parent, SWT.NONE);
		this.owner = owner;
		this.newIndex = newIndex;
		this.serverConnection = serverConnection;
		// Five columns: a label, then four columns of controls, which is why single rows span 4
		// and blank labels fill cells.
		setLayout(GridLayoutBuilder.fillDefaults().numColumns(5).margins(8, 8).create());
		new Label(this, SWT.NONE).setText("Index name:");
		this.nameText = new Text(this, SWT.BORDER);
		this.nameText.setLayoutData(GridDataBuilder.fillDefaults().span(4, 1).grab(true, false).create());
		this.nameText.setMessage("generated from the keys when empty");
		final Label keysLabel = new Label(this, SWT.NONE);
		keysLabel.setText("Keys:");
		keysLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.TOP).create());
		this.keyTable = new Table(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		this.keyTable.setHeaderVisible(true);
		this.keyTable.setLayoutData(GridDataBuilder.fillDefaults().span(4, 1).grab(true, true).hint(SWT.DEFAULT, 150).create());
		for (final String title : new String[] { "Field", "Kind" }) {
			final TableColumn column = new TableColumn(this.keyTable, SWT.NONE);
			column.setText(title);
			column.setWidth(250);
		}
		new Label(this, SWT.NONE);
		this.fieldCombo = new Combo(this, SWT.DROP_DOWN);
		this.fieldCombo.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		this.kindCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
		this.kindCombo.setItems(KINDS);
		this.kindCombo.select(0);
		button("Add Key", e -> addKey(this.fieldCombo.getText().trim(), this.kindCombo.getText()));
		// Removes every selected row at once, since the table allows multiple selection.
		button("Remove Key", e -> this.keyTable.remove(this.keyTable.getSelectionIndices()));
		new Label(this, SWT.NONE).setText("Options:");
		this.uniqueButton = check("Unique");
		this.sparseButton = check("Sparse");
		this.backgroundButton = check("Build in background");
		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE).setText("Expire after (seconds):");
		this.expireText = new Text(this, SWT.BORDER);
		this.expireText.setLayoutData(GridDataBuilder.fillDefaults().hint(100, SWT.DEFAULT).create());
		new Label(this, SWT.NONE).setLayoutData(GridDataBuilder.fillDefaults().span(3, 1).create());
		new Label(this, SWT.NONE);
		button(newIndex ? "Create Index" : "Save Index", e -> save());
		this.statusLabel = new Label(this, SWT.NONE);
		this.statusLabel.setLayoutData(GridDataBuilder.fillDefaults().span(3, 1).grab(true, false).create());
	}

	private Button button(final String text, final Listener listener) {
		final Button button = new Button(this, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, listener);
		return button;
	}

	private Button check(final String text) {
		final Button button = new Button(this, SWT.CHECK);
		button.setText(text);
		return button;
	}

	public void setTarget(final String database, final String collectionName, final String indexName) {
		this.database = database;
		this.collectionName = collectionName;
		this.indexName = indexName;
		// The name box starts with the current name, so saving it unchanged keeps that name.
		this.nameText.setText(indexName);
	}

	/**
	 * Shows the index read from the server; null when it was not found.
	 */
	public void setIndex(final IndexInfo index) {
		if (index == null || isDisposed()) {
			return;
		}
		// Keys come back in index order. Numeric kinds may arrive as doubles, so '1.0' and '-1.0'
		// become '1' and '-1' to match KINDS.
		final DBObject key = (DBObject) index.index.get("key");
		for (final String field : key.keySet()) {
			addKey(field, String.valueOf(key.get(field)).replaceFirst("\\.0$", ""));
		}
		// A missing option reads as null and leaves the box unchecked.
		this.uniqueButton.setSelection(Boolean.TRUE.equals(index.index.get("unique")));
		this.sparseButton.setSelection(Boolean.TRUE.equals(index.index.get("sparse")));
		this.backgroundButton.setSelection(Boolean.TRUE.equals(index.index.get("background")));
		final Object expire = index.index.get("expireAfterSeconds");
		// The expiry may be any Number; for example, 3600.0 shows as 3600.
		this.expireText.setText(expire == null ? "" : String.valueOf(((Number) expire).longValue()));
	}

	/**
	 * Blank field names are ignored, so Add Key with an empty field does nothing.
	 */
	void addKey(final String field, final String kind) {
		if (!field.isEmpty()) {
			new TableItem(this.keyTable, SWT.NONE).setText(new String[] { field, kind });
		}
	}

	/**
	 * Names are gathered on the calling thread and set into the combo on the UI thread. The
	 * aborted flag is not consulted, so a partial schema still fills the list.
	 */
	@Override
	public void schemaScanDone(final Document schema, final boolean aborted) {
		if (schema == null || isDisposed()) {
			return;
		}
		final List<String> names = new ArrayList<>();
		addFieldNames(schema, "", names);
		getDisplay().asyncExec(() -> {
			if (!this.fieldCombo.isDisposed()) {
				this.fieldCombo.setItems(names.toArray(new String[0]));
			}
		});
	}

	/**
	 * Works depth first with dotted paths: a field address holding city gives 'address' and then
	 * 'address.city'.
	 */
	private static void addFieldNames(final Container node, final String prefix, final List<String> names) {
		for (final Container field : node.getChildren()) {
			names.add(prefix + field.getName());
			addFieldNames(field, prefix + field.getName() + ".", names);
		}
	}

	/**
	 * Creates the index as set in the tab; an edited index is dropped first. The collection's node
	 * and tabs follow.
	 */
	void save() {
		// BasicDBObject keeps insertion order, so compound keys follow the table's row order; a
		// field listed twice keeps its first position and takes the last kind.
		final BasicDBObject keys = new BasicDBObject();
		for (final TableItem item : this.keyTable.getItems()) {
			final String kind = item.getText(1);
			keys.put(item.getText(0), kind.matches("-?1") ? (Object) Integer.valueOf(kind) : kind);
		}
		if (keys.isEmpty()) {
			Dialogs.openError(getShell(), "Index", "Add at least one key to the index.");
			return;
		}
		final BasicDBObject options = new BasicDBObject();
		// With no name given, the server derives one from the keys.
		if (!this.nameText.getText().trim().isEmpty()) {
			options.put("name", this.nameText.getText().trim());
		}
		if (this.uniqueButton.getSelection()) {
			options.put("unique", true);
		}
		if (this.sparseButton.getSelection()) {
			options.put("sparse", true);
		}
		if (this.backgroundButton.getSelection()) {
			options.put("background", true);
		}
		// The expiry must parse as a long: '90s' or '1.5' stops the save with an error.
		if (!this.expireText.getText().trim().isEmpty()) {
			try {
				options.put("expireAfterSeconds", Long.parseLong(this.expireText.getText().trim()));
			} catch (final NumberFormatException e) {
				Dialogs.openError(getShell(), "Index", "The expiry must be a number of seconds.");
				return;
			}
		}
		// Only an existing index with a known name is replaced, and only after the user confirms,
		// because the drop happens before the create.
		final boolean replace = !this.newIndex && !Strings.isNullOrEmpty(this.indexName);
		if (replace && !Dialogs.openQuestion(getShell(), "Save Index", "The index " + this.indexName + " is dropped and created again. Continue?")) {
			return;
		}
		// The collection is resolved before the command goes to AsyncCommandRunner, so the command
		// itself only drops and creates.
		final DBCollection collection = ((MongoClient) this.serverConnection.getClient()).getDB(this.database).getCollection(this.collectionName);
		final Display display = getDisplay();
		this.statusLabel.setText("Saving index...");
		// The drop runs before the create; the callback receives null on success or an error text,
		// and is brought back to the UI thread with asyncExec.
		AsyncCommandRunner.runWithCallback(() -> {
			if (replace) {
				collection.dropIndex(this.indexName);
			}
			collection.createIndex(keys, options);
		}, (Consumer<String>) error -> display.asyncExec(() -> {
			// The tab may have been closed while the command ran.
			if (isDisposed()) {
				return;
			}
			this.statusLabel.setText(error == null ? "Index saved." : "");
			if (error != null) {
				Dialogs.openError(getShell(), "Index", error);
			} else {
				indexChanged();
			}
		}));
	}

	/**
	 * The collection's node reads its indexes again, and its open tabs are refreshed.
	 */
	private void indexChanged() {
		// Does nothing when the tree no longer holds the database or collection.
		final DatabaseNode databaseNode = this.owner.getTreePanel().findDatabase(this.serverConnection, this.database);
		final CollectionNode node = databaseNode == null ? null : databaseNode.findCollection(this.collectionName);
		if (node == null) {
			return;
		}
		this.owner.onCollectionIndexChanged(node);
		final Display display = getDisplay();
		// The index names are reloaded first; then the node is reloaded and refreshed on the UI
		// thread, whatever error text the callback receives, as long as the tree still exists.
		this.serverConnection.loadIndexNames(this.database, this.collectionName, false, (Function<String, Void>) error -> {
			display.asyncExec(() -> {
				if (!this.owner.getTreePanel().getViewer().getControl().isDisposed()) {
					node.reload();
					this.owner.getTreePanel().getViewer().refresh(node, true);
				}
			});
			return null;
		});
	}
}
