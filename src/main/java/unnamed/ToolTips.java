package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;

/**
 * Balloon tips shown below a text field.
 */
public class ToolTips {

	public static ToolTip create(Text text, String title, String message) {
		ToolTip tooltip = new ToolTip(text.getShell(), SWT.BALLOON | SWT.ICON_INFORMATION);
		tooltip.setAutoHide(false);
		tooltip.setText(title);
		tooltip.setMessage(message);
		update(tooltip, text);
		return tooltip;
	}

	/**
	 * Moves the tip below the field, where the field is now.
	 */
	public static void update(ToolTip tooltip, Text text) {
		Point location = text.toDisplay(0, text.getSize().y);
		tooltip.setLocation(location);
	}
}
