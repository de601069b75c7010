package unnamed;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Edits JSON or shell text of several lines, such as a query or a document.
 */
public class JsonEditorDialog extends Dialog {
	private final int flags;
	private String title = "JSON Editor";
	private String okButtonText = IDialogConstants.OK_LABEL;
	private String content = "";
	private JsonEditor editor;

	/**
	 * @param source
	 *            the panel whose query is edited, or null
	 * @param flags
	 *            as for JsonEditor: odd (as 1, 25, 41) to edit the text, SWT.READ_ONLY to show it only
	 */
	public JsonEditorDialog(Shell parent, QuerySource source, int flags) {
		super(parent);
		this.flags = flags;
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setOkButtonText(String okButtonText) {
		this.okButtonText = okButtonText;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The text as edited, once the dialog was closed with OK.
	 */
	public String getContent() {
		return content;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		editor = new JsonEditor(area, SWT.BORDER, flags);
		editor.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).hint(600, 400).create());
		editor.setText(content);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Button ok = createButton(parent, IDialogConstants.OK_ID, okButtonText, true);
		ok.setEnabled((flags & 1) != 0);
		createButton(parent, IDialogConstants.CANCEL_ID, ok.isEnabled() ? IDialogConstants.CANCEL_LABEL : IDialogConstants.CLOSE_LABEL, false);
	}

	@Override
	protected void okPressed() {
		content = editor.getText();
		super.okPressed();
	}
}
