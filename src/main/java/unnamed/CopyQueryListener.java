package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the query as mongo shell text, e.g. db.users.find({a: 1}).sort({b: -1}).
 */
class CopyQueryListener extends SelectionAdapter {
	final QueryPanel panel;

	CopyQueryListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		panel.copyQueryToClipboard();
	}
}
