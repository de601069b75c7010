/*
 * A Runnable, run on the SWT display thread, that places one string on the clipboard as plain
 * text. If that throws, it shows an error dialog on the exporter's shell.
 */
package unnamed;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

class ClipboardSetter implements Runnable
{
	final Display display;
	final String str;
	final ClipboardExporter exporter;
 
  ClipboardSetter(ClipboardExporter exporter, Display display, String str)
  {
  	this.exporter = exporter;
    this.display = display;
    this.str = str;
  }
 
  @Override
  public void run() 
  {
  	Clipboard cb = null;
  	try {
	    cb = new Clipboard(display);
	    final TextTransfer textTransfer = TextTransfer.getInstance();
	    // An empty export leaves the existing clipboard contents unchanged.
	    if (!str.isEmpty()) {
	        cb.setContents(new Object[] { str }, new Transfer[] { textTransfer });
	    }
  	} 
  	catch (Throwable e) {
  		Dialogs.openError(exporter.shell, "Export Documents", "Couldn't export to clipboard:\n" + e.getMessage());
  	}
  	finally {
  		if (cb != null) {
  			// The Clipboard holds native resources, so it is disposed after both success and
  			// failure.
  			cb.dispose();
  		}
  	}
  }

}
