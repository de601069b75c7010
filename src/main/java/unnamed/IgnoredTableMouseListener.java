package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

/**
 * A double click below the rows of the ignored fields adds a row.
 */
class IgnoredTableMouseListener extends MouseAdapter {
    final ComparisonConfigDialog owner;

    IgnoredTableMouseListener(ComparisonConfigDialog dialog) {
        owner = dialog;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        if (owner.ignoredTable.isEnabled() && owner.ignoredTable.getItem(new Point(e.x, e.y)) == null) {
            owner.addIgnoredField();
        }
    }
}
