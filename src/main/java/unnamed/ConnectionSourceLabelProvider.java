/*
 * Column text naming where a ConnectionInfo row comes from, read through its getSshAuthMode
 * source.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class ConnectionSourceLabelProvider extends ColumnLabelProvider {
	final ConnectionPanel owner;
	
	ConnectionSourceLabelProvider(final ConnectionPanel owner) {
		this.owner = owner;
	}
	
	public String getText(final Object element) {
		if (element != null && element instanceof ConnectionInfo) {
			final ConnectionInfo info = (ConnectionInfo)element;
			final ConnectionSource source = info.getSshAuthMode();
			final String programmaticName = (source != null) ? source.getSourceName() : "";
			// A missing source or an empty name, as from EmptyConnectionSource, falls back to a
			// fixed default label; rows of any other type show nothing.
			return programmaticName.isEmpty() ? "Studio 3T" : programmaticName;
		}
		return "";
	}
}
