/*
 * When the link is selected, opens the dialog's url with the platform's associated program; which
 * anchor was clicked is not checked.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class LinkLaunchListener extends SelectionAdapter {
    final LinkMessageDialog dialog;

    LinkLaunchListener(LinkMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Program.launch(dialog.url);
    }
}
