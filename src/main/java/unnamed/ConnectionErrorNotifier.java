/*
 * Display-thread callback for a failed connect. It shows an error dialog naming the settings, then
 * reports to the listener a replacement ServerConnection built from those settings with its other
 * two arguments null.
 */
package unnamed;

import org.eclipse.jface.dialogs.MessageDialog;

class ConnectionErrorNotifier implements Runnable {
   final ConnectTask task;

   ConnectionErrorNotifier(ConnectTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      MessageDialog.openError(this.task.shell, "Connection Error", "Failed to connect to " + this.task.connectionSettings);
      this.task.listener.connectionRefreshed(this.task.connection, new ServerConnection(this.task.connectionSettings, null, null));
   }
}
