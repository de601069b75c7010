package unnamed;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;

/**
 * Two or more controls side by side, or one above the other, with a sash between them; one of
 * them can be maximized (setMaximizedControl).
 */
public class SplitPane extends SashForm {
	public SplitPane(final Composite parent, final int style) {
		super(parent, style);
	}
}
