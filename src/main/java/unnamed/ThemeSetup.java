package unnamed;

import org.eclipse.swt.widgets.Display;

/**
 * Look of the program's widgets. The program keeps the platform's own colors and fonts, so there
 * is nothing to change on the display.
 */
public class ThemeSetup {
	public static void apply(final Display display) {
	}
}
