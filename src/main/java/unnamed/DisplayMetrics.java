package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Small widget helpers: disposal checks, screen scaling, tab closing and the component ids that
 * name widgets for UI tests.
 */
public class DisplayMetrics {
	/**
	 * The widget data key of a component id.
	 */
	static final String COMPONENT_ID = "@@_3T_COMPONENT_ID_@@";

	public static boolean isNullOrDisposed(final Widget widget) {
		return widget == null || widget.isDisposed();
	}

	public static void setEnabledSafe(final MenuItem item, final boolean enabled) {
		if (!isNullOrDisposed(item)) {
			item.setEnabled(enabled);
		}
	}

	public static void setEnabledSafe(final ToolItem item, final boolean enabled) {
		if (!isNullOrDisposed(item)) {
			item.setEnabled(enabled);
		}
	}

	/**
	 * Brings the shell to the front.
	 */
	public static void activateShell(final Shell shell) {
		if (isNullOrDisposed(shell)) {
			return;
		}
		shell.setMinimized(false);
		shell.setActive();
	}

	/**
	 * Asks the tab whether it may close: a script editor first settles its unsaved changes.
	 */
	public static boolean canClose(final CTabItem item) {
		if (isNullOrDisposed(item)) {
			return false;
		}
		final Control control = item.getControl();
		return !(control instanceof ScriptEditor) || ((ScriptEditor) control).checkUnsaved();
	}

	/**
	 * Once the current events are handled, tells the folder's selection listeners which tab is
	 * selected now, as after tabs were shown or closed without a click.
	 */
	public static void refreshTabFolder(final CTabFolder folder) {
		if (isNullOrDisposed(folder)) {
			return;
		}
		folder.getDisplay().asyncExec(() -> {
			if (isNullOrDisposed(folder)) {
				return;
			}
			final Event event = new Event();
			event.item = folder.getSelection();
			folder.notifyListeners(SWT.Selection, event);
		});
	}

	/**
	 * Gives the shell its component id.
	 */
	public static void registerIds(final Shell shell, final String prefix) {
		if (!isNullOrDisposed(shell)) {
			shell.setData(COMPONENT_ID, prefix + "root");
		}
	}

	/**
	 * Gives each sash of the sash form a component id by its place.
	 */
	public static void registerSashIds(final Shell shell, final String prefix, final SashForm sash) {
		if (isNullOrDisposed(sash)) {
			return;
		}
		int index = 0;
		for (final Control child : sash.getChildren()) {
			if (child instanceof Sash) {
				child.setData(COMPONENT_ID, prefix + index++);
			}
		}
	}

	/**
	 * A height in pixels at 96 dpi, for this screen.
	 */
	public static int scaleHeight(final int height) {
		return height * Display.getDefault().getDPI().y / 96;
	}

	/**
	 * A width in pixels at 96 dpi, for this screen.
	 */
	public static int scaleWidth(final int width) {
		return width * Display.getDefault().getDPI().x / 96;
	}

	/**
	 * Asks whether the running task is to be cancelled.
	 */
	public static boolean confirm(final Shell shell) {
		return Dialogs.openQuestion(shell, "Cancel", "Cancel the running task?");
	}
}
