package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The layouts of the query panels, and the help icon of the dialogs.
 */
public class LayoutHelper extends LayoutUtil {

	/**
	 * A "(?)" label in the parent; a click shows the help text in a small window of the given size,
	 * which closes once it loses the focus.
	 */
	public static void addHelpIcon(Composite parent, String text, int width, int height) {
		Label icon = new Label(parent, SWT.NONE);
		icon.setText("(?)");
		icon.setToolTipText(text);
		icon.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.LEFT, SWT.CENTER).create());
		icon.addMouseListener(MouseListener.mouseDownAdapter(e -> {
			Shell popup = new Shell(parent.getShell(), SWT.TOOL | SWT.CLOSE);
			popup.setLayout(new FillLayout());
			popup.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
			new Label(popup, SWT.WRAP).setText(text);
			popup.setSize(DisplayMetrics.scaleWidth(width), DisplayMetrics.scaleHeight(height));
			popup.setLocation(icon.toDisplay(e.x, e.y));
			popup.addFocusListener(FocusListener.focusLostAdapter(f -> popup.dispose()));
			popup.setVisible(true);
			popup.setFocus();
		}));
	}
}
