/*
 * Handles the browse button beside the report path. It opens a file dialog seeded from the current
 * path, then asks the panel to load the chosen report. The absolute path is written into the path
 * field only if loading succeeds; on failure openExistingReport has already shown an error and the
 * field is left unchanged.
 */
package unnamed;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

class ReportBrowseListener extends SelectionAdapter {
    final QueryOptionsPanel panel;

    ReportBrowseListener(QueryOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent ev) {
        final File file;

        try {
            final FileDialog dlg = new FileDialog(panel.getShell(), SWT.OPEN);
            final File curPath = new File(panel.reportPathText.getText());

            // The dialog starts at the current folder and file only when the text names an
            // existing file that has a parent folder. Otherwise the dialog picks its own start
            // location.
            if (curPath.exists() && curPath.isFile() && curPath.getParent() != null) {
                dlg.setFilterPath(curPath.getParent());
                dlg.setFileName(curPath.getName());
            }

            dlg.setText("Open existing report");
            dlg.setFilterExtensions(new String[] { "*.3tse", "*" });
            dlg.setFilterNames(new String[] { "Schema Explorer Results (*.3tse)", "All files" });

            if (dlg.open() != null) {
                // The path is rebuilt from the dialog's folder and file name joined with "/", a
                // separator that java.io.File also accepts on Windows.
                file = new File(dlg.getFilterPath() + "/" + dlg.getFileName()).getAbsoluteFile();
            } else {
                return;
            }
        } catch (final Throwable ex) {
            Dialogs.openError(panel.getShell(), "Execution Error",
                "Could not execute the operation. Please try again.");
            Logger.error(ex, "Could not execute the operation. Please try again.");
            return;
        }

        if (panel.openExistingReport(file.getAbsolutePath()).isPresent()) {
            panel.reportPathText.setText(file.getAbsolutePath());
        }
    }
}
