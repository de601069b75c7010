package unnamed;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks how a collection is copied onto a target that has one of the same name: append, into a
 * new collection, or replacing the target; and how clashing documents are handled.
 */
public class CopyDialog extends Dialog {
	private final String suggestedName;
	private final boolean multiple;
	private final CopyMode mode;
	private DataModel action = DataModel.APPEND;

	public CopyDialog(final Shell parent, final String suggestedName, final boolean multiple, final CopyMode mode) {
		super(parent);
		this.suggestedName = suggestedName;
		this.multiple = multiple;
		this.mode = mode;
	}

	public void setSources(final ServerConnection sourceConnection, final String sourceDatabase, final String sourceCollection,
			final ServerConnection targetConnection, final String targetDatabase, final String targetCollection) {
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Copy Collection");
	}

	public void setAction(final DataModel action) {
		this.action = action;
	}

	public DataModel getAction() {
		return this.action;
	}

	public DuplicateHandling getHandling() {
		return DuplicateHandling.INSERT_WITH_NEW_ID_ON_CLASH;
	}

	public boolean shouldCopyIndexes() {
		return true;
	}

	public String getNewName() {
		return this.suggestedName;
	}

	public boolean shouldApplyToAll() {
		return false;
	}
}
