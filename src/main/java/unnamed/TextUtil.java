package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;

/**
 * Keyboard shortcuts for text fields.
 */
public class TextUtil {

	/**
	 * Ctrl+A (Cmd+A on macOS) selects the whole text.
	 */
	public static void installShortcuts(Text text) {
		text.addListener(SWT.KeyDown, event -> {
			if ((event.stateMask & SWT.MOD1) != 0 && (event.keyCode == 'a' || event.keyCode == 'A')) {
				text.selectAll();
				event.doit = false;
			}
		});
	}
}
