package unnamed;

import org.eclipse.swt.layout.GridLayout;

/**
 * Layouts used by the query panels.
 */
public class LayoutUtil {

	/**
	 * A grid of the given columns without margins, for a row of controls inside another grid.
	 */
	public static GridLayout gridLayout(int columns) {
		return GridLayoutBuilder.fillDefaults().numColumns(columns).equalWidth(false).create();
	}
}
