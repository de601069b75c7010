package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Selects the limit on focus; on leaving, writes it as the number it is read as (empty for 0).
 */
class LimitFocusListener extends FocusAdapter {
	final QueryPanel panel;

	LimitFocusListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent event) {
		panel.limitField.selectAll();
	}

	@Override
	public void focusLost(FocusEvent event) {
		panel.setLimitValue(panel.getLimit());
	}
}
