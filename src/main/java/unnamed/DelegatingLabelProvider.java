/*
 * Adapts a column's CellLabeler to JFace's ColumnLabelProvider. Each of the six lookups asks the
 * labeler first. When the labeler returns null, it falls back to ColumnLabelProvider's own answer,
 * which orElseGet computes only in that case.
 */
package unnamed;

import java.util.Optional;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

class DelegatingLabelProvider extends ColumnLabelProvider {

	private final DataTableComposite parent;
	private final CellLabeler delegate;

	DelegatingLabelProvider(final DataTableComposite parent, final CellLabeler delegate) {
		this.parent = parent;
		this.delegate = delegate;
	}

	@Override
	public String getText(final Object element) {
		// For example, a labeler that returns null text for an element shows the element's
		// toString() instead.
		return Optional.ofNullable(delegate.getText(element)).orElseGet(() -> super.getText(element));
	}

	@Override
	public Image getImage(final Object element) {
		return Optional.ofNullable(delegate.getImage(element)).orElseGet(() -> super.getImage(element));
	}

	@Override
	public Font getFont(final Object element) {
		return Optional.ofNullable(delegate.getFont(element)).orElseGet(() -> super.getFont(element));
	}

	@Override
	public String getToolTipText(final Object element) {
		return Optional.ofNullable(delegate.getToolTipText(element)).orElseGet(() -> super.getToolTipText(element));
	}

	@Override
	public Color getBackground(final Object element) {
		return Optional.ofNullable(delegate.getBackground(element)).orElseGet(() -> super.getBackground(element));
	}

	@Override
	public Color getForeground(final Object element) {
		return Optional.ofNullable(delegate.getForeground(element)).orElseGet(() -> super.getForeground(element));
	}

}
