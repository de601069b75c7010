package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * The aggregation tab: a pipeline on a collection, or on a view (view based), or a new view on a
 * collection.
 */
public class AggregationPanel extends Composite implements NamespacedPanel {
	final AppWindow owner;
	final ServerConnection serverConnection;
	final String database;
	final String collectionName;
	private String viewName;
	private final boolean viewBased;
	private ClosableTab tab;

	private AggregationPanel(final Composite parent, final int style, final ServerConnection serverConnection, final String database, final String collectionName,
			final String viewName, final boolean viewBased, final AppWindow owner) {
		super(parent, style);
		this.owner = owner;
		this.serverConnection = serverConnection;
		this.database = database;
		this.collectionName = collectionName;
		this.viewName = viewName;
		this.viewBased = viewBased;
	}

	/**
	 * A tab that creates a view on the collection.
	 */
	public static AggregationPanel ofCollection(final Composite parent, final int style, final ServerConnection serverConnection, final String database,
			final String collection, final AppWindow owner) {
		return new AggregationPanel(parent, style, serverConnection, database, collection, null, false, owner);
	}

	/**
	 * A tab on the pipeline of the view.
	 */
	public static AggregationPanel ofView(final Composite parent, final int style, final ServerConnection serverConnection, final String database,
			final ViewInfo view, final AppWindow owner) {
		return new AggregationPanel(parent, style, serverConnection, database, view.viewOn, view.name, true, owner);
	}

	/**
	 * A tab that runs a pipeline on the collection.
	 */
	public static AggregationPanel ofAggregation(final Composite parent, final int style, final ServerConnection serverConnection, final String database,
			final String collection, final AppWindow owner) {
		return new AggregationPanel(parent, style, serverConnection, database, collection, null, false, owner);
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
