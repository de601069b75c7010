/*
 * Display-thread hop for refreshConnection that hands the old connection and its result to the
 * listener unchanged. The result is the old connection again when it was still open, or null when
 * the reconnect failed.
 */
package unnamed;

class RefreshNotifier implements Runnable {
   final ConnectionRefreshListener listener;
   final ServerConnection oldConnection;
   final ServerConnection newConnection;
   final ConnectionManager manager;

   RefreshNotifier(ConnectionManager manager, ConnectionRefreshListener listener, ServerConnection oldConnection, ServerConnection newConnection) {
      this.manager = manager;
      this.listener = listener;
      this.oldConnection = oldConnection;
      this.newConnection = newConnection;
   }

   @Override
   public void run() {
      this.listener.connectionRefreshed(this.oldConnection, this.newConnection);
   }
}
