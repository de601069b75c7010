/*
 * Marks the output path box as edited by storing "yes" under its "modified" data key on every
 * change. okPressed validates the path only when that key is set.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class OutputFileModifyListener implements ModifyListener {
    final DocumentationDialog dialog;

    OutputFileModifyListener( DocumentationDialog dialog ) {
        this.dialog = dialog;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        dialog.outputFileText.setData("modified", "yes");
    }
}
