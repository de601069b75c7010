/*
 * Calls the dialog's removeMatchFields when Delete is pressed, with or without modifiers, since
 * only keyCode is compared. All other keys are ignored.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Del removes the selected rows of the match fields.
 */
class MatchTableKeyListener extends KeyAdapter {
    final ComparisonConfigDialog owner;

    MatchTableKeyListener(ComparisonConfigDialog dialog) {
        owner = dialog;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.DEL) {
            owner.removeMatchFields();
        }
    }
}
