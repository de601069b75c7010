package unnamed;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A text editor for JSON and shell text in a fixed-width font.
 */
public class JsonEditor extends Composite {
	private final SourceViewer viewer;

	/**
	 * @param flags
	 *            odd (as 1, 25, 41) for text the user edits, SWT.READ_ONLY for text that is only
	 *            shown
	 */
	public JsonEditor(Composite parent, int style, int flags) {
		super(parent, style);
		setLayout(new FillLayout());
		viewer = new SourceViewer(this, null, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.setDocument(new Document());
		viewer.setEditable((flags & 1) != 0);
		viewer.getTextWidget().setFont(JFaceResources.getTextFont());
	}

	public SourceViewer getSourceViewer() {
		return viewer;
	}

	public String getText() {
		return viewer.getDocument().get();
	}

	public void setText(String text) {
		viewer.getDocument().set(text);
	}

	/**
	 * Lays the text out with one field a line (JsonFormatter), the whole text or only the selected
	 * part.
	 */
	public void reformat(boolean indent, boolean selectionOnly) {
		if (!indent) {
			return;
		}
		Point selection = viewer.getSelectedRange();
		if (selectionOnly && selection.y > 0) {
			String text = getText();
			setText(text.substring(0, selection.x) + JsonFormatter.format(text.substring(selection.x, selection.x + selection.y))
					+ text.substring(selection.x + selection.y));
		} else {
			setText(JsonFormatter.format(getText()));
		}
	}

	/**
	 * Selects the text from start to end; the caret stands at start when they are equal.
	 */
	public void setSelection(int start, int end) {
		viewer.setSelectedRange(start, end - start);
		viewer.revealRange(start, end - start);
	}

	@Override
	public boolean setFocus() {
		return viewer.getTextWidget() != null && viewer.getTextWidget().setFocus();
	}
}
