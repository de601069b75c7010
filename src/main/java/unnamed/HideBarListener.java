/*
 * Hides the operations bar: the split pane is restored first, then the bar's spacing and height
 * hint drop to zero before it is hidden.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

class HideBarListener extends SelectionAdapter {
	final SplitPane maximizer;
	final Composite composite;
	final AppWindow owner;

	HideBarListener(final AppWindow owner, final SplitPane maximizer, final Composite composite) {
		this.owner = owner;
		this.maximizer = maximizer;
		this.composite = composite;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		maximizer.setMaximizedControl(null);
		((GridLayout) composite.getLayout()).verticalSpacing = 0;
		((GridData) owner.operationsBar.getLayoutData()).heightHint = 0;
		owner.operationsBar.setVisible(false);
		// Relayout with both flags true makes every descendant reread the changed spacing and
		// height hint; without it the old space stays reserved.
		composite.layout(true, true);
	}
}
