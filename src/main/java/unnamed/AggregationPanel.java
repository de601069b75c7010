package unnamed;

import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.Cursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The aggregation tab: a pipeline on a collection, or on a view (view based: the view's pipeline on
 * the collection it is on). Run sends the pipeline in the editor (an array of stages) to the
 * collection through the driver and shows the documents of its cursor. The tab that Add View opens
 * creates a view of its pipeline; a view based tab saves its pipeline into the view.
 */
public class AggregationPanel extends Composite implements NamespacedPanel {
	final AppWindow owner;
	final ServerConnection serverConnection;
	final String database;
	final String collectionName;
	private String viewName;
	private final boolean viewBased;
	private ClosableTab tab;
	final StyledText editor;
	private final Composite resultArea;
	LiveCursorView resultView;

	private AggregationPanel(final Composite parent, final int style, final ServerConnection serverConnection, final String database, final String collectionName,
			final String viewName, final boolean viewBased, final String pipeline, final String saveLabel, final AppWindow owner) {
		super(parent, style);
		this.owner = owner;
		this.serverConnection = serverConnection;
		this.database = database;
		this.collectionName = collectionName;
		this.viewName = viewName;
		this.viewBased = viewBased;
		setLayout(GridLayoutBuilder.fillDefaults().create());
		final SashForm sash = new SashForm(this, SWT.VERTICAL);
		sash.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		final Composite top = new Composite(sash, SWT.NONE);
		top.setLayout(GridLayoutBuilder.fillDefaults().create());
		final Composite buttons = new Composite(top, SWT.NONE);
		buttons.setLayout(new RowLayout());
		final Button run = new Button(buttons, SWT.PUSH);
		run.setText("Run");
		run.addListener(SWT.Selection, event -> run());
		if (saveLabel != null) {
			final Button save = new Button(buttons, SWT.PUSH);
			save.setText(saveLabel);
			save.addListener(SWT.Selection, event -> saveView());
		}
		this.editor = new StyledText(top, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		this.editor.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		this.editor.setText(pipeline);
		this.resultArea = new Composite(sash, SWT.NONE);
		this.resultArea.setLayout(GridLayoutBuilder.fillDefaults().create());
		sash.setWeights(1, 2);
	}

	/**
	 * Runs the pipeline on the collection and shows the documents it gives in place of the last.
	 */
	public void run() {
		final List<DBObject> pipeline = readPipeline();
		if (pipeline == null) {
			return;
		}
		if (this.resultView != null) {
			this.resultView.dispose();
		}
		try {
			final Instant start = Instant.now();
			final Cursor cursor = ((MongoClient) this.serverConnection.getClient()).getDB(this.database).getCollection(this.collectionName)
					.aggregate(pipeline, AggregationOptions.builder().outputMode(AggregationOptions.OutputMode.CURSOR).build());
			this.resultView = new LiveCursorView(this.resultArea, cursor, this.owner.connectionService, DriverSettings.getInstance().getDisplayOptions());
			this.resultView.setMaxTime(Duration.between(start, Instant.now()));
			this.resultView.setExportTitle(this.collectionName);
			this.resultView.setExportEnabled(true);
			this.resultView.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
			this.resultArea.layout(true, true);
		} catch (final RuntimeException e) {
			this.resultView = null;
			Dialogs.openError(getShell(), "Aggregation", e.getMessage());
		}
	}

	/**
	 * The pipeline in the editor, or null when it is no array of stage documents (the user is told).
	 */
	private List<DBObject> readPipeline() {
		final List<DBObject> pipeline = new ArrayList<>();
		try {
			for (final Object stage : (List) new ShellJsonParser().parse(this.editor.getText())) {
				pipeline.add((DBObject) stage);
			}
		} catch (final RuntimeException e) {
			Dialogs.openError(getShell(), "Aggregation", "The pipeline must be an array of stage documents" + (e instanceof ClassCastException || e instanceof NullPointerException ? "" : ": " + e.getMessage()));
			return null;
		}
		return pipeline;
	}

	/**
	 * Saves the pipeline into the view of a view based tab, else asks for a name and creates a view
	 * of it on the collection.
	 */
	public void saveView() {
		if (this.viewBased) {
			saveView(this.viewName);
			return;
		}
		final InputDialog dialog = new InputDialog(getShell(), "Create View", "Name of the view on " + this.database + "." + this.collectionName + ":", "", null);
		if (dialog.open() == Window.OK && !dialog.getValue().trim().isEmpty()) {
			saveView(dialog.getValue().trim());
		}
	}

	/**
	 * Creates the view of that name on the collection with the pipeline in the editor (in a view
	 * based tab, sets the view's pipeline); the tree and the view's tabs then follow.
	 */
	public void saveView(final String name) {
		final List<DBObject> pipeline = readPipeline();
		if (pipeline == null) {
			return;
		}
		final ViewInfo view = new ViewInfo();
		view.name = name;
		view.viewOn = this.collectionName;
		view.pipeline = DocumentConverter.toDocument(new BasicDBObject("pipeline", pipeline), name).getChild("pipeline");
		final DBObject command = this.viewBased ? new BasicDBObject("collMod", name).append("viewOn", view.viewOn).append("pipeline", pipeline)
				: DocumentConverter.toDbObject(view.toCreateCommand());
		try {
			final CommandResult result = ((MongoClient) this.serverConnection.getClient()).getDB(this.database).command(command);
			if (!result.ok()) {
				Dialogs.openError(getShell(), "View", result.getErrorMessage());
				return;
			}
		} catch (final RuntimeException e) {
			Dialogs.openError(getShell(), "View", e.getMessage());
			return;
		}
		if (this.viewBased) {
			this.owner.onViewCreatedOrOpen(TabHost.findByShell(getShell()), this.serverConnection, this.database, view, false);
		} else {
			this.owner.onViewCreated(TabHost.findByShell(getShell()), this.serverConnection, this.database, view);
		}
	}

	/**
	 * The tab that Add View opens: a pipeline on the collection, which Create View saves as a view.
	 */
	public static AggregationPanel ofCollection(final Composite parent, final int style, final ServerConnection serverConnection, final String database,
			final String collection, final AppWindow owner) {
		return new AggregationPanel(parent, style, serverConnection, database, collection, null, false, "[]", "Create View...", owner);
	}

	/**
	 * A tab on the pipeline of the view.
	 */
	public static AggregationPanel ofView(final Composite parent, final int style, final ServerConnection serverConnection, final String database,
			final ViewInfo view, final AppWindow owner) {
		return new AggregationPanel(parent, style, serverConnection, database, view.viewOn, view.name, true,
				view.pipeline == null ? "[]" : FormatterFactory.createWriter(false).serialize(DocumentConverter.toBson(view.pipeline)), "Save View", owner);
	}

	/**
	 * A tab that runs a pipeline on the collection.
	 */
	public static AggregationPanel ofAggregation(final Composite parent, final int style, final ServerConnection serverConnection, final String database,
			final String collection, final AppWindow owner) {
		return new AggregationPanel(parent, style, serverConnection, database, collection, null, false, "[]", null, owner);
	}

	public void attachTab(final ClosableTab tab) {
		this.tab = tab;
	}

	public boolean isViewBased() {
		return this.viewBased;
	}

	public String getViewName() {
		return this.viewName;
	}

	public void renameView(final String viewName) {
		this.viewName = viewName;
	}

	@Override
	public ServerConnection getServerConnection() {
		return this.serverConnection;
	}

	@Override
	public String getDatabase() {
		return this.database;
	}

	@Override
	public String getCollectionName() {
		return this.collectionName;
	}

	@Override
	public boolean isTemporary() {
		return false;
	}
}
