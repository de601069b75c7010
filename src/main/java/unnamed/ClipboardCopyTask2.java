/*
 * Runnable that puts a string on the system clipboard as plain text. It is posted onto the SWT
 * display thread. Any failure opens an error dialog on the owner's shell, and the clipboard handle
 * is disposed in every case.
 */
package unnamed;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

class ClipboardCopyTask2 implements Runnable {
    final Display display;
    final String text;
    final ClipboardExport owner;

    ClipboardCopyTask2(ClipboardExport owner, Display display, String text) {
        this.owner = owner;
        this.display = display;
        this.text = text;
    }

    public void run() {
        Clipboard cb = null;
        try {
            cb = new Clipboard(display);
            TextTransfer textTransfer = TextTransfer.getInstance();
            // An empty string is skipped, which leaves the clipboard's current contents unchanged.
            if (!text.isEmpty())
                cb.setContents(new Object[]{this.text},
                        new Transfer[]{textTransfer});
        } catch (Throwable thrown) {
            Dialogs.openError(owner.shell, "Export Documents",
                    "Couldn't export to clipboard:\n" + thrown.getMessage());
        } finally {
            if (cb != null) cb.dispose();
        }
    }
}
