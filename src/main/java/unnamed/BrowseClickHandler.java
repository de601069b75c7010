/*
 * Opens the editor's type-specific dialog on a browse click, seeds it with the editor's value and
 * writes the dialog's content back only when it closes with OK.
 */
package unnamed;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BrowseClickHandler extends SelectionAdapter {

	final BrowsableValueEditor editor;


	BrowseClickHandler(BrowsableValueEditor editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		ValueDialog dialog = editor.dialogFactory.createDialog(editor.valueType,
				editor.getShell());
		// A null dialog means nothing opens and the click is ignored.
		if (null == dialog) {
			return;
		}
		dialog.setContent(editor.getValue());
		if (Window.OK == dialog.open()) {
			editor.setValue(dialog.getContent());
		}
	}

}
