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
        // Invalid query input stops here, before anything is tracked or started.
        if (!owner.queryPanel.isInputValid())
            return;
        EditTracker.INSTANCE.trackAnalysis(owner.queryPanel.getScope().toString(), owner.queryPanel.getSamplingMode(), owner.queryPanel.getSampleSize(), owner.queryPanel.getLimit(), !StringEscaper.isBlank(owner.queryPanel.getQuery()), !StringEscaper.isBlank(owner.queryPanel.getSecondaryQuery()));
        // Progress is shown first, then the loader starts the analysis with the current query
        // panel values.
        owner.showProgress();
        owner.reportLoader.startAnalysis(owner, owner.getShell(), owner.queryPanel.getTarget(), source, owner.queryPanel.getQuery(), owner.queryPanel.getSecondaryQuery(), owner.queryPanel.getScope(), owner.queryPanel.getSamplingMode(), owner.queryPanel.getLimit());
    }
}
