/*
 * Handles the abort button of the analysis progress panel. It first refreshes the owning results
 * panel, then asks the user to confirm, and asks the report loader to abort only when the first
 * button, "&Abort analysis", is chosen.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AbortButtonAdapter extends SelectionAdapter {
    final AnalysisProgressPanel panel;

    AbortButtonAdapter(AnalysisProgressPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.owner.refreshOnFocus();
        if ( 0 == Dialogs.confirm( panel.getShell(), "Abort analysis", "Abort analysis?", 3, "&Abort analysis", "No", false )) {
            panel.owner.reportLoader.abortAnalysis( panel.owner );
        }
    }
}
