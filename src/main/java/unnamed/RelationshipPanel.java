package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The compare and sync tab: compares the documents of collections, on one server or two.
 */
public class RelationshipPanel extends Composite {
	final RelationshipTabFiller filler;
	ClosableTab tab;
	ServerConnection serverConnection;
	String database;
	String collectionName;
	ComparisonConfig config;
	String fullName;
	Object sourceInfo;
	Object targetInfo;

	/**
	 * A compare tab preset with the selected server, database and collection (each may be null).
	 */
	public RelationshipPanel(final Composite parent, final ClosableTab tab, final ServerConnection serverConnection, final String database, final String collectionName,
			final RelationshipTabFiller filler) {
		super(parent, SWT.NONE);
		this.tab = tab;
		this.serverConnection = serverConnection;
		this.database = database;
		this.collectionName = collectionName;
		this.filler = filler;
	}

	/**
	 * A tab of one comparison of the given collections.
	 */
	public RelationshipPanel(final Composite parent, final ComparisonConfig config, final String fullName, final Object sourceInfo, final Object targetInfo,
			final RelationshipTabFiller filler) {
		super(parent, SWT.NONE);
		this.config = config;
		this.fullName = fullName;
		this.sourceInfo = sourceInfo;
		this.targetInfo = targetInfo;
		this.filler = filler;
	}
}
