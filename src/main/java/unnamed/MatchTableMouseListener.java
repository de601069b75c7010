package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

/**
 * A double click below the rows of the match fields adds a row.
 */
class MatchTableMouseListener extends MouseAdapter {
    final ComparisonConfigDialog owner;

    MatchTableMouseListener(ComparisonConfigDialog dialog) {
        owner = dialog;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        if (owner.matchTable.isEnabled() && owner.matchTable.getItem(new Point(e.x, e.y)) == null) {
            owner.addMatchField();
        }
    }
}
