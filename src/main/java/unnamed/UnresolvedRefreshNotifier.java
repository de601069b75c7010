/*
 * Display-thread callback for a connect that never started: it reports a new session-less
 * ServerConnection wrapping the given settings as the replacement. connectAsync passes null
 * settings here when a credential prompt was cancelled.
 */
package unnamed;

class UnresolvedRefreshNotifier implements Runnable {
   final ConnectionRefreshListener listener;
   final ServerConnection oldConnection;
   final ConnectionInfo connectionSettings;
   final ConnectionManager manager;

   UnresolvedRefreshNotifier(ConnectionManager manager, ConnectionRefreshListener listener, ServerConnection oldConnection, ConnectionInfo connectionSettings) {
      this.manager = manager;
      this.listener = listener;
      this.oldConnection = oldConnection;
      this.connectionSettings = connectionSettings;
   }

   @Override
   public void run() {
      this.listener.connectionRefreshed(this.oldConnection, new ServerConnection(this.connectionSettings, null, null));
   }
}
