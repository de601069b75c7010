/*
 * Server column whose text is the profile's describe(false) result; rows of any other type get
 * empty text.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class ServerLabelProvider extends ColumnLabelProvider {
	final ConnectionTableView table;
	
	ServerLabelProvider(final ConnectionTableView table) {
		this.table = table;
	}
	
	public String getText(final Object element) {
		if (element != null && element instanceof ConnectionProfile) {
			return ((ConnectionProfile)element).describe(false);
		}
		return "";
	}
}
