/*
 * Display-thread callback for a successful connect: it hands the task's previous connection and
 * the newly opened one to the task's listener.
 */
package unnamed;

class ConnectedNotifier implements Runnable {
   final ServerConnection connection;
   final ConnectTask task;

   ConnectedNotifier(ConnectTask task, ServerConnection connection) {
      this.task = task;
      this.connection = connection;
   }

   @Override
   public void run() {
      this.task.listener.connectionRefreshed(this.task.connection, this.connection);
   }
}
