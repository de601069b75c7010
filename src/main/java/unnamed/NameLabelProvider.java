/*
 * Name column showing the same server icon on every row, whatever the element, with the profile
 * name as text or empty text for other rows.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

class NameLabelProvider extends ColumnLabelProvider {
	final ConnectionTableView table;
	
	NameLabelProvider(final ConnectionTableView table) {
		this.table = table;
	}
	
	@Override
	public Image getImage(final Object obj) {
		return ImageLoader.getImage("/t3/utils/fc/connman/16x16/database_server.png");
	}
	
	public String getText(final Object element) {
		if (element != null && element instanceof ConnectionProfile) {
			return ((ConnectionProfile)element).getName();
		}
		return "";
	}
}
