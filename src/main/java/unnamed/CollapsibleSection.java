/*
 * Collapsible panel whose content is a SideTabs control it creates, stores on the owner window and
 * wires to the owner's connection service; a selection change asks the owner to maximize it.
 */
package unnamed;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class CollapsibleSection extends CollapsiblePanel {
	final AppWindow owner;

	CollapsibleSection(final AppWindow owner, final Composite parent, final boolean initallyExpanded, final Consumer fillToolbar) {
		super(parent, initallyExpanded, fillToolbar);
		this.owner = owner;
	}

	@Override
	protected void selectionChanged() {
		owner.maximize(this);
	}

	@Override
	protected Control createControl(final Composite top) {
		// The owner's connectionService is read here, so it must already be set when the panel
		// builds its content.
		owner.sideTabs = SideTabs.create(top);
		owner.sideTabs.setConnectionService(owner.connectionService);

		return owner.sideTabs;
	}
}
