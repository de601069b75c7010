/*
 * On double-click, finds the viewer cell under the mouse pointer and opens its element; a click
 * outside any cell passes null to openElement instead.
 */
package unnamed;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

class CellDoubleClickListener extends MouseAdapter {
	final ExplorerView view;

	CellDoubleClickListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void mouseDoubleClick(final MouseEvent e) {
		final ViewerCell cell = view.viewer.getCell(new Point(e.x, e.y));
		final Object element = cell != null ? cell.getElement() : null;
		view.openElement(element);
	}
}
