package unnamed;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits a value that is too long for the editor's field, such as a string of several lines, in a
 * text area of its own.
 */
public class ValueDialog extends Dialog {
	private final String title;
	private Object content;
	private Text text;

	public ValueDialog(final Shell parent, final String title) {
		super(parent);
		this.title = title;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	public void setContent(final Object content) {
		this.content = content;
	}

	/**
	 * The edited text after OK, else the value given.
	 */
	public Object getContent() {
		return content;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		text = new Text(area, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		text.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).hint(480, 240).create());
		text.setText(content == null ? "" : content.toString());
		return area;
	}

	@Override
	protected void okPressed() {
		content = text.getText();
		super.okPressed();
	}
}
