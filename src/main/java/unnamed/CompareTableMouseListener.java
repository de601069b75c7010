package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

/**
 * A double click below the rows of the compare fields adds a row.
 */
class CompareTableMouseListener extends MouseAdapter {
    final ComparisonConfigDialog owner;

    CompareTableMouseListener(ComparisonConfigDialog dialog) {
        owner = dialog;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        if (owner.compareTable.isEnabled() && owner.compareTable.getItem(new Point(e.x, e.y)) == null) {
            owner.addCompareField();
        }
    }
}
