package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Selects the skip on focus; on leaving, writes it as the number it is read as (empty for 0).
 */
class SkipFocusListener extends FocusAdapter {
	final QueryPanel panel;

	SkipFocusListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent event) {
		panel.skipField.selectAll();
	}

	@Override
	public void focusLost(FocusEvent event) {
		panel.setSkipValue(panel.getSkip());
	}
}
