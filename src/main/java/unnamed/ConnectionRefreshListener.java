/*
 * Receives the connection being replaced and its replacement. The notifiers here call it from
 * Display.asyncExec, and either argument may be null or a session-less placeholder.
 */
package unnamed;

public interface ConnectionRefreshListener {
   void connectionRefreshed(ServerConnection oldConnection, ServerConnection newConnection);
}
