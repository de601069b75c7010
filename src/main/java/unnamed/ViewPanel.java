package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * Query tab on a view: the view is queried like a collection.
 */
public class ViewPanel extends QueryEditorPanel {
	private final ViewInfo viewInfo;

	ViewPanel(Composite parent, AppWindow main, ServerConnection conn, ClosableTab item, String db, ViewInfo view) {
		super(parent, main, conn, item, db, view.name);
		this.viewInfo = view;
	}

	public ViewInfo getViewInfo() {
		return viewInfo;
	}

	@Override
	public String getViewName() {
		return viewInfo.name;
	}
}
