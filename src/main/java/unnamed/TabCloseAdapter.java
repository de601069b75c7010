package unnamed;

import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Simple extension of {@link CTabFolder2Adapter} that closes a tab only if it may be closed.
 */
public class TabCloseAdapter extends CTabFolder2Adapter {
	
	@Override
	public void close(final CTabFolderEvent event) {
		final Widget widget = event.item;
		
		// For other items, doit is left unchanged.
		if (widget instanceof CTabItem) {
			final CTabItem item = (CTabItem)widget;
			
			// the doit flag decides whether the tab is closed
			
			event.doit = DisplayMetrics.canClose(item);
		}
	}
}
