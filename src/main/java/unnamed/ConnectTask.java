/*
 * Opens a session for the given settings on a background thread and passes the outcome back to the
 * shell's display thread. On success it queues a ConnectedNotifier with the new session. On a
 * ConnectionException it queues a ConnectionErrorNotifier instead, so the listener hears back
 * either way.
 */
package unnamed;

import org.eclipse.swt.widgets.Shell;

class ConnectTask implements Runnable {
   final Shell shell;
   final ConnectionInfo connectionSettings;
   final ConnectionRefreshListener listener;
   final ServerConnection connection;
   final ConnectionManager manager;

   ConnectTask(ConnectionManager manager, Shell shell, ConnectionInfo connectionSettings, ConnectionRefreshListener listener, ServerConnection connection) {
      this.manager = manager;
      this.shell = shell;
      this.connectionSettings = connectionSettings;
      this.listener = listener;
      this.connection = connection;
   }

   @Override
   public void run() {
      // All work is skipped when the shell is missing or already disposed, including any listener
      // callback, because both notifiers are posted through this shell's display.
      if (this.shell != null && !this.shell.isDisposed()) {
         ServerConnection newConnection = null;

         try {
            newConnection = this.manager.openSession(this.connectionSettings);
         } catch (ConnectionException e) {
            this.shell.getDisplay().asyncExec(new ConnectionErrorNotifier(this));
            return;
         }

         this.shell.getDisplay().asyncExec(new ConnectedNotifier(this, newConnection));
      }
   }
}
