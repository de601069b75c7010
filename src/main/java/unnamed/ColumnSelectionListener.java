/*
 * Calls the column's ColumnSelectionHandler each time the header is selected. The handler is fixed
 * per listener, so DataTableComposite replaces the whole listener when a column is reconfigured.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Column selection adapter. Notifies the {@link ColumnSelectionHandler}.
 */
class ColumnSelectionListener extends SelectionAdapter {
	private final ColumnSelectionHandler handler;

	ColumnSelectionListener(final DataTableComposite parent, final ColumnSelectionHandler handler) {
		this.handler = handler;
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		handler.onSelected();
	}
}
