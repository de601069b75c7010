/*
 * Menu-entry handler for one connection. On selection it announces the attempt through
 * ConnectionEventBus, then asks the connection service to open that connection with a progress
 * dialog on the window's shell and no parent server.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectionSelectListener extends SelectionAdapter {
    final ConnectionInfo connectionInfo;
    final ConnectionMenuListener owner;
    ConnectionSelectListener(ConnectionMenuListener connectionMenuListener, ConnectionInfo info){
        owner = connectionMenuListener;
        connectionInfo=info;
    }
    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        ConnectionEventBus.INSTANCE.notifyConnecting();
        owner.appWindow.connectionService.openConnection(connectionInfo,
                new ProgressTrackerDialog(owner.appWindow.getShell()),null);
    }
}
