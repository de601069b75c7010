package unnamed;

import org.eclipse.swt.widgets.Display;

/**
 * Event filters the program puts on the display for all its windows. It uses none, so there is
 * nothing to install.
 */
public class DisplayFilters {
	public static void install(final Display display) {
	}
}
