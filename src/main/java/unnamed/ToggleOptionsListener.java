package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows or hides the projection, sort, skip and limit fields.
 */
class ToggleOptionsListener extends SelectionAdapter {
	final QueryPanel panel;

	ToggleOptionsListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		panel.setProjectionVisible(!panel.projectionVisible);
	}
}
