package unnamed;

import java.util.function.Consumer;

import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A tab area that can be maximized in its window: its tab strip has a maximize / restore button,
 * and each change calls selectionChanged. The control that createControl makes sits at the
 * strip's top right; it is made once the subclass is set up.
 */
public abstract class CollapsiblePanel extends TabHost {
	/**
	 * @param initiallyExpanded whether the panel starts at its normal size (true) or maximized
	 */
	public CollapsiblePanel(final Composite parent, final boolean initiallyExpanded, final Consumer containerAdded) {
		super(parent);
		tabFolder.setMaximizeVisible(true);
		tabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {
			@Override
			public void maximize(final CTabFolderEvent event) {
				setMaximized(true);
			}

			@Override
			public void restore(final CTabFolderEvent event) {
				setMaximized(false);
			}
		});
		getDisplay().asyncExec(() -> {
			if (isDisposed()) {
				return;
			}
			tabFolder.setTopRight(createControl(tabFolder));
			if (!initiallyExpanded) {
				setMaximized(true);
			}
		});
	}

	public boolean isMaximized() {
		return tabFolder.getMaximized();
	}

	private void setMaximized(final boolean maximized) {
		tabFolder.setMaximized(maximized);
		selectionChanged();
	}

	/**
	 * The panel was maximized or restored.
	 */
	protected abstract void selectionChanged();

	/**
	 * Makes the control at the top right of the tab strip.
	 */
	protected abstract Control createControl(Composite top);
}
