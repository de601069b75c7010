/*
 * Security column whose text is the profile's getTypeName.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

class SecurityLabelProvider extends ColumnLabelProvider {
	final ConnectionTableView table;
	
	SecurityLabelProvider(final ConnectionTableView table) {
		this.table = table;
	}
	
	@Override
	public Image getImage(final Object element) {
		if (element != null && element instanceof ConnectionProfile) {
			// Only profiles whose isReady is true get the key icon; other profiles and non-profile
			// rows fall back to the default image.
			if (((ConnectionProfile)element).isReady()) {
				return ImageLoader.getImage("/t3/utils/fc/connman/16x16/bullet_key.png");
			}
			return super.getImage(element);
		}
		else {
			return super.getImage(element);
		}
	}
	
	public String getText(final Object element) {
		if (element != null && element instanceof ConnectionProfile) {
			return ((ConnectionProfile)element).getTypeName();
		}
		return "";
	}
}
