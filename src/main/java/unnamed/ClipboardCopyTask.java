/*
 * Puts exported text on the system clipboard as plain text. It runs through the display's queue so
 * the SWT clipboard is used on the UI thread, and any failure opens an error dialog on the
 * exporter's shell.
 */
package unnamed;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

class ClipboardCopyTask implements Runnable {
	final Display display;
	final String text;
	final DocumentExporterToClipboard exporter;
	
	ClipboardCopyTask(DocumentExporterToClipboard exporter, Display display, String text) {
		this.exporter = exporter;
		this.display = display;
		this.text = text;
	}
	
	@Override
	public void run() {
		Clipboard cb = null;
		try {
			cb = new Clipboard(display);
			TextTransfer textTransfer = TextTransfer.getInstance();
			// An empty export leaves the clipboard's current contents untouched.
			if (!text.isEmpty()) {
				cb.setContents(new Object[] {text}, new Transfer[] {textTransfer});
			}
		} catch (Throwable e) {
			Dialogs.openError(exporter.shell, "Export Documents", "Couldn't export to clipboard:\n" + e.getMessage());
			return;
		} finally {
			// The clipboard is disposed in finally, so it is released even on the error path that
			// returns early.
			if (cb != null) {
				cb.dispose();
			}
		}
		
	}
}
