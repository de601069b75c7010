package unnamed;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Menu;

/**
 * A {@link FocusListener} that also receives double clicks, key presses,
 * selection changes and popup menu events of a {@link DataTable}.
 */
public interface TableEventListener extends FocusListener {

	/**
	 * All methods default to no-ops, so an implementation overrides only the events it needs.
	 */
	@Override
	default void focusGained(final FocusEvent e) {
		// implementing does not need to implement this
	}

	@Override
	default void focusLost(final FocusEvent e) {
		// implementing does not need to implement this
	}

	/**
	 * The table holds listeners in a HashSet, so equals and hashCode decide whether adding the
	 * same listener twice registers it once.
	 */
	default void mouseDoubleClick(final MouseEvent e) {
		// implementing does not need to implement this
	}

	default void keyPressed(KeyEvent e) {
		// implementing does not need to implement this
	}

	default void selectionChanged() {
		// implementing does not need to implement this
	}

	/**
	 * The menu arrives already emptied, so add its items here.
	 */
	default void menuShown(Menu menu) {
		// implementing does not need to implement this
	}

	/**
	 * The items stay in the menu until the next show.
	 */
	default void menuHidden(Menu menu) {
		// implementing does not need to implement this
	}

}
