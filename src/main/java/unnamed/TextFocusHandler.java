/*
 * When the text loses focus, parses it and stores the parsed value in the editor. On a parse error
 * it shows the message with line and column.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class TextFocusHandler extends FocusAdapter {

	final TextValueEditor editor;


	TextFocusHandler(TextValueEditor editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void focusLost(FocusEvent event) {
		if (!editor.inputLocked) {
			try {
				Object result = editor.parseText();
				editor.setValue(result);
			} catch (InputParseException e) {
				// The lock makes the check above ignore focus losses while the dialog is open, so
				// no second dialog is raised.
				editor.setInputLocked(true);
				Dialogs.openInformation(editor.getShell(), "Input Parse Error",
						"Invalid input: " + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
				editor.setInputLocked(false);
			}
		}
	}
}
