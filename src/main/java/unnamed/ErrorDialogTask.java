/*
 * Runnable that opens an error dialog with its title and message over the shell, or does nothing
 * if the shell is already disposed when it runs.
 */
package unnamed;

import org.eclipse.swt.widgets.Shell;

final class ErrorDialogTask implements Runnable {
  final Shell shell;
  final String title;
  final String message;

  ErrorDialogTask(Shell shell, String title, String message) {
    this.shell = shell;
    this.title = title;
    this.message = message;
  }

  public void run() {
    if (this.shell.isDisposed()) {
      return;
    }

    Dialogs.openError(this.shell, this.title, this.message);
  }
}
