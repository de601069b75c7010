/*
 * Keeps the panel's sampleMode in step with each user selection in the combo. The limit field is
 * enabled for every mode except All, and the sort field is disabled only for Random, when its
 * notice is shown.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SampleModeListener extends SelectionAdapter {

    final QueryOptionsPanel panel;

    SampleModeListener(QueryOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent ev) {
        panel.sampleMode = panel.selectedSampleMode();

        panel.limitText.setEnabled(panel.sampleMode != SampleMode.ALL_DOCS);
        panel.sortText.setEnabled(panel.sampleMode != SampleMode.RANDOM_DOCS);
        panel.sortDisabledLabel.setVisible(!panel.sortText.getEnabled());
    }
}
