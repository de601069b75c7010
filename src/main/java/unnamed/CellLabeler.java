package unnamed;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Provides label, icon, font and color information for the cell.
 */
public interface CellLabeler {

	/**
	 * Returns the text to be shown for the given cell.
	 */
	String getText(Object cell);

	/**
	 * Returns the image to be shown for the given cell.
	 */
	Image getImage(Object cell);

	/**
	 * Returns the background color of the cell.
	 */
	Color getBackground(Object cell);

	/**
	 * Returns the foreground color of the cell.
	 */
	Color getForeground(Object cell);

	/**
	 * Returns the font of the cell.
	 */
	Font getFont(Object cell);

	/**
	 * Returns the tooltip text for this cell.
	 */
	String getToolTipText(Object cell);

}
