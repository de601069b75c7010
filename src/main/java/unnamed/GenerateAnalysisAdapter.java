/*
 * Starts an analysis when its control is selected. It validates the query panel's inputs and
 * records the chosen options with EditTracker. It then switches the owner to its progress view and
 * hands the query settings to the report loader.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GenerateAnalysisAdapter extends SelectionAdapter {
    final AnalysisRequest source;
    final ResultsPanel owner;

    GenerateAnalysisAdapter( ResultsPanel owner, AnalysisRequest source ) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public void widgetSelected( SelectionEvent e) {
        // Invalid input stops here, before anything is tracked or started.
        if (!owner.queryPanel.validateInputs())
            return;
        // For the query and the sort order, only whether each is non-blank is tracked, not its
        // text.
        EditTracker.INSTANCE.trackAnalysis(owner.queryPanel.getSampleMode().toString(), owner.queryPanel.isOmitArrayElements(), owner.queryPanel.isImportSettings(), owner.queryPanel.getDocumentLimit(), !CertificateUsageCodec.isBlank(owner.queryPanel.getQuery()), !CertificateUsageCodec.isBlank(owner.queryPanel.getSortOrder()));
        owner.showProgress();
        owner.reportLoader.startAnalysis(owner, owner.getShell(), owner.queryPanel.getExistingReport(), source, owner.queryPanel.getQuery(), owner.queryPanel.getSortOrder(), owner.queryPanel.getSampleMode(), owner.queryPanel.isOmitArrayElements(), owner.queryPanel.getDocumentLimit());
    }
}
