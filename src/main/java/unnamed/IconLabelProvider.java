/*
 * Icon column that scales each profile's icon from its color store to 16x16. Other rows get the
 * default image, and the text is always empty so that only the icon shows.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

class IconLabelProvider extends ColumnLabelProvider {
	final ConnectionTableView table;
	
	IconLabelProvider(final ConnectionTableView table) {
		this.table = table;
	}
	
	@Override
	public Image getImage(final Object obj) {
		if (obj instanceof ConnectionProfile) {
			final ConnectionProfile cp = (ConnectionProfile)obj;
			return ImageLoader.getScaledImage(cp.getColorStore().getIcon(), 16, 16);
		}
		return super.getImage(obj);
	}
	
	public String getText(final Object element) {
		return "";
	}
}
