/*
 * Handles the import checkbox. It copies the box's state into the options panel's importSettings
 * flag, then shows or hides the report-path group and lays out the parent again.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

class ImportToggleListener extends SelectionAdapter {

    final Composite settingsPanel;
    final GridData settingsLayout;
    final Composite optionsPanel;
    final QueryOptionsPanel panel;

    ImportToggleListener(
        QueryOptionsPanel panel,
        Composite settingsPanel,
        GridData settingsLayout,
        Composite optionsPanel
    ){
        this.panel = panel;
        this.settingsPanel = settingsPanel;
        this.settingsLayout = settingsLayout;
        this.optionsPanel = optionsPanel;
    }

    @Override
    public void widgetSelected(SelectionEvent ev) {
        panel.importSettings = panel.importCheck.getSelection();
        settingsPanel.setVisible(panel.importSettings);
        // Exclusion is set together with visibility because a hidden control that is not excluded
        // keeps its grid cell and leaves an empty gap.
        settingsLayout.exclude = !panel.importSettings;
        // Passing false lays out the children again using their cached sizes.
        optionsPanel.layout(false);
    }
}
