/*
 * Ties saved connection settings to the DocumentService that opens the actual sessions. Each
 * connect first goes through prepareCredentials, which prompts for missing secrets. It then runs
 * on a NamedThread or through the inherited submit, and results come back through
 * Display.asyncExec notifiers or a Future. It also maintains the recent-connections list, capped
 * at eight visible entries. It drives the new, copy and edit connection dialogs and writes their
 * results through the ConnectionFileStore it owns.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

public final class ConnectionManager extends AbstractConnectionManager {
    /**
     * markRecent and getRecentConnections apply the same cap of 8 as a literal.
     */
    public static final int MAX_RECENT_CONNECTIONS = 8;
    /**
     * Stays null until createView and again after destroyView. While it is null, getParentShell
     * creates a fresh Shell on every call.
     */
    private ConnectionView view = null;
    protected final DocumentService service;
    /**
     * The store is created without a parent shell, and its constructor already reads the
     * connection and recent files.
     */
    private final ConnectionFileStore store = new ConnectionFileStore();

    public ConnectionManager(DocumentService service) {
        this.service = service;
        ConnectionEventBus.INSTANCE.register(this);
        // Only the color store ids of connections that are currently saved are passed on.
        ColorPreferenceStore.removeStaleStores(
            (Collection<?>) this.getStore()
                .loadConnections()
                .stream()
                .map(ConnectionProfile::getColorStoreId)
                .collect(Collectors.toList())
        );
    }

    @Override
    protected List filterVisible(List info) {
        // An enterprise license returns the same list instance. Otherwise enterprise-only entries
        // are filtered into a new list, and the argument is left unchanged.
        return (List)(AppUtils.getLicense().isEnterprise()
            ? info
            : ((List<ConnectionInfo>) info).stream().filter(conn -> !conn.isEnterpriseOnly()).collect(Collectors.toList()));
    }

    public void clearRecent() {
        this.getStore().saveRecentConnections(new ArrayList<>());
    }

    public ConnectionFileStore getStore() {
        return this.store;
    }

    public ConnectionView getView() {
        return this.view;
    }

    @Override
    protected void createView(Shell parent) {
        this.view = new ConnectionView(parent, this);
    }

    @Override
    protected void destroyView() {
        this.view = null;
    }

    /**
     * A null connection is ignored, which lets closeIfInterrupted pass a connection that never
     * opened.
     */
    public void disconnect(ServerConnection conn) {
        if (conn != null) {
            Logger.debug("closing connection " + conn.describe());
            this.service.close(conn);
        }
    }

    /**
     * On its own thread, asks the service whether conn is still open and reconnects with the same
     * settings if it is not. It then posts the result to the default display. The listener
     * receives conn itself when still open, the new connection after a reconnect, or null when the
     * reconnect failed. A ConnectionException during the check counts as closed.
     */
    public void refreshConnection(ServerConnection conn, ProgressTracker progress, ConnectionRefreshListener listener) {
        Runnable refreshTask = () -> {
            boolean isStillOpen = false;

            ServerConnection newConn;
            try {
                isStillOpen = this.service.isDocumentOpen(conn, false);
                newConn = null;
            } catch (ConnectionException e) {
                newConn = null;
            }

            if (!isStillOpen) {
                newConn = this.connectSafely(conn.connectionInfo, progress);
            }

            // Example: if the check reports open, the listener gets conn back as the replacement,
            // and connectSafely is never called.
            newConn = isStillOpen ? conn : newConn;
            Display.getDefault().asyncExec(new RefreshNotifier(this, listener, conn, newConn));
        };
        new NamedThread(refreshTask, "ConnectionManager::refreshTask").start();
    }

    public DocumentService getService() {
        return this.service;
    }

    public ServerConnection openConnection(ConnectionInfo connectionInfo) throws ConnectionException {
        return this.openSession(connectionInfo);
    }

    /**
     * Looks up saved settings by id. An unknown id or a cancelled password prompt falls back to
     * the connection dialog, whose result goes to the listener on the calling thread with null as
     * the old connection. Otherwise it connects on a background thread, also with null as the old
     * connection.
     */
    public void connectByUuid(UUID connectionId, Shell parentShell, ConnectionRefreshListener listener) {
        ConnectionInfo settings = null;
        ConnectionInfo info = this.findConnection(connectionId);
        if (info != null) {
            settings = this.prepareCredentials(info, parentShell);
        }

        if (settings == null) {
            listener.connectionRefreshed(null, (ServerConnection) this.openConnectionDialog(parentShell));
        } else {
            Runnable connectTask = this.createConnectTask(settings, null, parentShell, listener);
            new NamedThread(connectTask, "ConnectionManager::connectTask").start();
        }
    }

    /**
     * The saved copy with the same id is preferred over the passed settings. The listener's old
     * connection is always a session-less wrapper of the passed settings.
     */
    public void connectAsync(ConnectionInfo connectionInfo, Shell parentShell, ConnectionRefreshListener listener) {
        ConnectionInfo existing = this.findConnection(connectionInfo.getId());
        ConnectionInfo toConnect = existing == null ? connectionInfo : existing;
        ConnectionInfo prepared = this.prepareCredentials(toConnect, parentShell);
        ServerConnection oldConn = new ServerConnection(connectionInfo, null, null);
        if (prepared == null) {
            // Here prepared is null, so the listener receives a ServerConnection whose settings
            // are null.
            parentShell.getDisplay().asyncExec(new UnresolvedRefreshNotifier(this, listener, oldConn, prepared));
        } else {
            Runnable connectTask = this.createConnectTask(prepared, oldConn, parentShell, listener);
            new NamedThread(connectTask, "ConnectionManager::connectTask").start();
        }
    }

    private Runnable createConnectTask(ConnectionInfo conn, ServerConnection oldConn, Shell parentShell, ConnectionRefreshListener listener) {
        return new ConnectTask(this, parentShell, conn, listener, oldConn);
    }

    /**
     * Linear scan of getConnections that returns the first id match or null. Objects.equals also
     * lets a null id match a connection whose id is null.
     */
    public ConnectionInfo findConnection(UUID connectionId) {
        for (ConnectionInfo info : (List<ConnectionInfo>) this.getConnections()) {
            if (Objects.equals(info.getId(), connectionId)) {
                return info;
            }
        }

        return null;
    }

    /**
     * The connect is announced on the event bus before any check, so listeners see the attempt
     * even if it is then refused. Returns null when an enterprise-only connection fails the
     * edition check or a password prompt is cancelled. Otherwise it marks the connection recent
     * for CONNECT and DIRECT_CONNECT and submits connectSafely, whose Future yields null on
     * failure or interruption.
     */
    public Future submitConnection(ConnectionInfo connectionInfo, ConnectMode connectMode, ProgressTracker progress) {
        ConnectionEventBus.INSTANCE.notifyConnecting(connectionInfo, connectMode);
        Shell parentShell = this.getParentShell();
        if (null == parentShell) {
            throw new NullPointerException("Failed to select a parent shell.");
        } else if (connectionInfo.isEnterpriseOnly() && !AppUtils.requireEdition(this.getParentShell(), AppLinks.ENTERPRISE_URI)) {
            return null;
        } else {
            // Only this prepared copy carries prompted secrets; markRecent receives the original
            // settings.
            ConnectionInfo settings = this.prepareCredentials(connectionInfo, parentShell);
            if (settings == null) {
                return null;
            } else {
                if (connectMode == ConnectMode.CONNECT || connectMode == ConnectMode.DIRECT_CONNECT) {
                    this.markRecent(connectionInfo);
                }

                return this.submit(progress, () -> this.connectSafely(settings, progress));
            }
        }
    }

    /**
     * Uses the view's shell when a view with a shell exists; otherwise it creates a new top-level
     * Shell on every call.
     */
    private Shell getParentShell() {
        Shell parentShell;
        if (this.getView() != null && this.getView().getShell() != null) {
            parentShell = this.getView().getShell();
        } else {
            parentShell = new Shell(0);
        }

        if (parentShell == null) {
            Logger.warn("Failed to find a parent Shell");
        }

        return parentShell;
    }

    @Override
    Future submitReplicaSetDiscovery(ConnectionInfo connectionInfo, ProgressTracker progress) {
        Shell parentShell = this.getParentShell();
        if (null == parentShell) {
            Logger.error("Failed to select a parent shell.");
            return null;
        } else if (!connectionInfo.getConnectionMode().equals(ConnectionMode.MULTI)) {
            MessageDialog.openError(parentShell, "Replica Set Discovery", "Enable Replica Set support to proceed.");
            return null;
        } else if (connectionInfo.getServers().isEmpty()) {
            MessageDialog.openInformation(
                parentShell,
                "Replica Set Discovery",
                "The Replica Set Member Discovery feature needs at least one seed server to work.\n\nPlease add at least one replica set member to the list."
            );
            return null;
        } else {
            ConnectionInfo synchronizedInfo = this.prepareCredentials(connectionInfo, parentShell);
            return synchronizedInfo == null ? null : this.submit(progress, () -> {
                ServerConnection sc = null;

                try {
                    sc = this.connectWithProgress(synchronizedInfo, progress);
                } catch (ConnectionException e) {
                    return null;
                }

                return this.closeIfInterrupted(sc);
            });
        }
    }

    /**
     * When the current thread's interrupt flag is set, the just-opened connection is closed and
     * null is returned. isInterrupted only reads the flag and does not clear it. If closing
     * throws, the error is logged and the connection is returned unchanged.
     */
    private ServerConnection closeIfInterrupted(ServerConnection newConn) {
        if (Thread.currentThread().isInterrupted()) {
            Logger.debug("Connection thread interrupted, closing {0}", new Object[]{newConn});

            try {
                this.disconnect(newConn);
                newConn = null;
            } catch (Throwable e) {
                Logger.warn(e);
            }
        }

        return newConn;
    }

    // Asks for every password that is not stored and returns a copy of the settings that carries them
    public ConnectionInfo prepareCredentials(ConnectionInfo conn, Shell parent) {
        // Each flag is read from the original conn; isSet false means no such secret is held,
        // which makes that prompt eligible.
        boolean needsPassword = !conn.getKeyData().isSet();
        boolean needsSshTunnelPassword = !conn.getSshPassword().isSet();
        boolean needsSshTunnelPassphrase = !conn.getSshPassphrase().isSet();
        boolean needsCertPassword = !conn.getClientCertPassword().isSet();
        // Stays null until the first prompt. Every prompt writes into this single copy, and
        // cancelling any prompt discards it by returning null.
        ConnectionInfo synchronizedInfo = null;
        // SSH prompts: PASSWORD asks only when a user name is set, and PRIVATE_KEY asks only when
        // passphrase use is on and a key path is set. Other methods ask nothing.
        if (conn.isSshEnabled()) {
            switch (conn.getSshAuthMethod()) {
                case PASSWORD:
                    if (needsSshTunnelPassword && !Strings.isNullOrEmpty(conn.getSshUserName())) {
                        synchronizedInfo = new ConnectionInfo(conn);
                        PasswordDialog sshPasswordDialog = new PasswordDialog(
                            parent,
                            "Authentication: SSH Tunnel",
                            String.format(
                                "Please provide the password for the SSH tunnel:%n%nUser: %s%n%nYour password will be used to connect to:%nSSH Server: %s%n%nPassword (it will not be stored):",
                                conn.getSshUserName(),
                                conn.getSshAddress()
                            ),
                            "",
                            null
                        );
                        // A result of 1 from open ends the whole preparation with null, so no
                        // connection is attempted.
                        if (1 == sshPasswordDialog.open()) {
                            return null;
                        }

                        synchronizedInfo.setSshPassword(sshPasswordDialog.getPassword(), false);
                        sshPasswordDialog.clearPassword();
                    }
                    break;
                case PRIVATE_KEY:
                    if (conn.isUseSshPrivateKeyPassword() && needsSshTunnelPassphrase && !Strings.isNullOrEmpty(conn.getSshPrivateKeyPath())) {
                        synchronizedInfo = new ConnectionInfo(conn);
                        PasswordDialog authDialog = new PasswordDialog(
                            parent,
                            "Authentication: SSH Tunnel",
                            String.format(
                                "Please provide the passphrase for the SSH private key:%n%nPrivate Key: %s%nUser: %s%n%nYour password will be used to connect to:%nSSH Server: %s%n%nPassword (it will not be stored):",
                                conn.getSshPrivateKeyPath(),
                                conn.getSshUserName(),
                                conn.getSshAddress()
                            ),
                            "",
                            null
                        );
                        if (1 == authDialog.open()) {
                            return null;
                        }

                        synchronizedInfo.setSshPrivateKey(authDialog.getPassword(), false);
                        authDialog.clearPassword();
                    }
                    break;
            }
        }

        // The database prompt needs a missing password and a user name. NORMAL also shows the auth
        // database, LDAP shows only the host, and other modes ask nothing.
        if (needsPassword) {
            switch (conn.getAuthenticationMode()) {
                case NORMAL:
                    if (!Strings.isNullOrEmpty(conn.getUserName())) {
                        if (null == synchronizedInfo) {
                            synchronizedInfo = new ConnectionInfo(conn);
                        }

                        PasswordDialog dbPasswordDialog = new PasswordDialog(
                            parent,
                            "Authentication: Database",
                            String.format(
                                "Please provide the password to connect to your MongoDB:%n%nUser: %s%n%nYour password will be used to connect to:%nServer: %s%nDatabase: %s%n%nPassword (it will not be stored):",
                                conn.getUserName(),
                                conn.getHost2(),
                                conn.getAuthDatabase()
                            ),
                            "",
                            null
                        );
                        if (1 == dbPasswordDialog.open()) {
                            return null;
                        }

                        synchronizedInfo.setKey(dbPasswordDialog.getPassword(), false);
                        dbPasswordDialog.clearPassword();
                    }
                    break;
                case LDAP:
                    if (!Strings.isNullOrEmpty(conn.getUserName())) {
                        if (null == synchronizedInfo) {
                            synchronizedInfo = new ConnectionInfo(conn);
                        }

                        PasswordDialog ldapPasswordDialog = new PasswordDialog(
                            parent,
                            "Authentication: LDAP",
                            String.format(
                                "Please provide the password to connect to your MongoDB:%n%nUser: %s%n%nYour password will be used to connect to:%n%s%n%nPassword (it will not be stored):",
                                conn.getUserName(),
                                conn.getHost2()
                            ),
                            "",
                            null
                        );
                        if (1 == ldapPasswordDialog.open()) {
                            return null;
                        }

                        synchronizedInfo.setKey(ldapPasswordDialog.getPassword(), false);
                        ldapPasswordDialog.clearPassword();
                    }
            }
        }

        // The certificate prompt requires all of these: SSL on, client cert password in use, none
        // held, and a cert path set.
        if (conn.isUseSSL()
            && conn.isUseClientCertPassword()
            && needsCertPassword
            && !Strings.isNullOrEmpty(conn.getClientCertPath())) {
            if (null == synchronizedInfo) {
                synchronizedInfo = new ConnectionInfo(conn);
            }

            PasswordDialog certPasswordDialog = new PasswordDialog(
                parent,
                "SSL - Client-side Certificate",
                String.format(
                    "Please provide the password for your Client Certificate:%n%nClient Certificate:%s%n%nYour Client Certificate will be used to connect to:%n%s%n%nPassword (it will not be stored):",
                    conn.getClientCertPath(),
                    conn.getHost2()
                ),
                "",
                null
            );
            if (1 == certPasswordDialog.open()) {
                return null;
            }

            synchronizedInfo.setClientCertPassword(certPasswordDialog.getPassword(), false);
            certPasswordDialog.clearPassword();
        }

        // When no prompt was needed the result is still a fresh copy, so callers never get conn
        // itself. Example: SSH and SSL off, NORMAL mode, user "admin" with no password gives one
        // prompt; OK returns a copy with the key set, and cancel returns null.
        ConnectionInfo result = synchronizedInfo;
        if (null == synchronizedInfo) {
            result = new ConnectionInfo(conn);
        }

        result.setColorStoreId(conn.getColorStoreId());
        return result;
    }

    @Override
    void createProgressDialogPlaceholder() {
        // The placeholder opens the new connection dialog with empty settings.
        this.openNewConnectionDialog(new ConnectionInfo());
    }

    /**
     * Synchronous connect to a saved connection: shows a blocking progress dialog and reads the
     * Future only after the dialog returns 0. Returns null in each of these cases: unknown id,
     * refusal or cancelled prompt (after cancelling any pending connection), any other dialog
     * result, or a failed or cancelled Future.
     */
    public ServerConnection connectRecent(UUID connectionId, Shell parentShell) {
        ConnectionInfo conn = this.findConnection(connectionId);
        if (conn == null) {
            return null;
        } else {
            ProgressTrackerDialog connectionProgress = this.createProgressDialog(parentShell);
            connectionProgress.setConnection(conn);
            connectionProgress.setDetailsVisible(false);
            connectionProgress.setTitle("Recent Connections");
            Future future = this.submitConnection(conn, ConnectMode.DIRECT_CONNECT, connectionProgress);
            if (future == null) {
                if (this.hasPendingConnection()) {
                    this.cancelPendingConnection();
                }

                return null;
            } else {
                connectionProgress.setBlockOnOpen(true);
                if (0 != connectionProgress.open()) {
                    return null;
                } else {
                    try {
                        return (ServerConnection)future.get();
                    } catch (CancellationException | InterruptedException | ExecutionException e) {
                        return null;
                    }
                }
            }
        }
    }

    @Override
    void editConnection(UUID connId) {
        ConnectionInfo connection = (ConnectionInfo)this.getConnectionById(connId);
        if (null != connection) {
            ConnectionEditDialog dialog = new ConnectionEditDialog(this.getParentShell(), this);
            dialog.setTitle("Edit Connection");

            try {
                dialog.setConnectionInfo(connection);
            } catch (IllegalArgumentException e) {
                MessageDialog.openError(this.getParentShell(), "Error", e.getMessage());
                return;
            }

            if (0 != dialog.open()) {
                return;
            }

            ConnectionInfo syncedSafeConnectionInfo = dialog.getConnectionInfo();
            dialog.clearPasswords();
            this.getStore()
                .updateConnections(conns -> ((ConnectionInfo)conns.get(connection.getId())).copyFrom(syncedSafeConnectionInfo));
            this.getView().refreshConnections(this.getConnections(), connection);
        }
    }

    @Override
    void copyConnection(UUID connId) {
        ConnectionInfo copyConnection = null;

        for (ConnectionInfo info : (List<ConnectionInfo>) this.getConnections()) {
            if (connId.equals(info.getId())) {
                copyConnection = info;
                break;
            }
        }

        if (null != copyConnection) {
            ConnectionInfo newConnectionInfo = new ConnectionInfo(copyConnection);
            newConnectionInfo.setId(UUID.randomUUID());
            newConnectionInfo.setName("Copy of " + newConnectionInfo.getName());
            this.openNewConnectionDialog(newConnectionInfo);
        }
    }

    /**
     * The connection is added through addConnections only when the dialog returns 0.
     */
    private void openNewConnectionDialog(ConnectionInfo preFillInfo) {
        ConnectionEditDialog dialog = new ConnectionEditDialog(this.getParentShell(), this);
        dialog.setTitle("New Connection");
        dialog.setConnectionInfo(preFillInfo);
        if (0 != dialog.open()) {
            return;
        }

        ConnectionInfo newConnection = dialog.getConnectionInfo();
        dialog.clearPasswords();
        this.addConnections(new ConnectionInfo[]{newConnection});
    }

    @Override
    ConnectionInfo findConnectionByName(String name) {
        return this.service.findNode(name);
    }

    @Override
    List findConnectionsByName(String name) {
        return this.service.listNodes(name);
    }

    @Override
    String formatConnectionUri(ConnectionInfo conn, boolean singleString, boolean artificial, String database) {
        return this.service.buildName(conn, singleString, artificial, database);
    }

    @Override
    String formatConnectionUris(Collection conns, boolean includeCredentials, boolean singleNodeUri) {
        return this.service.buildPath(conns, includeCredentials, singleNodeUri);
    }

    /**
     * Moves conn to the front of the recent list, dropping any earlier entry with its id, then
     * trims until at most 8 entries are visible. Example: with 9 visible after insertion, the
     * ninth visible entry is removed, leaving 8. Hidden enterprise-only entries are not counted
     * and stay in the file.
     */
    private void markRecent(ConnectionInfo conn) {
        List<ConnectionInfo> recent = this.getStore().readRecentConnections();
        recent.removeIf(r -> Objects.equals(r.getId(), conn.getId()));
        recent.add(0, conn);

        while (this.filterVisible(recent).size() > 8) {
            // Index 8 refers to the visible order, and remove(Object) deletes that element from
            // the full list, whether filterVisible returned the list itself or a copy.
            recent.remove(this.filterVisible(recent).get(8));
        }

        this.getStore().saveRecentConnections(recent);
    }

    public Collection getRecentConnections() {
        // Visible entries in stored order, at most 8.
        return (Collection) this.filterVisible(this.getStore().readRecentConnections()).stream().limit(8L).collect(Collectors.toList());
    }

    /**
     * A ConnectionException is swallowed so the result is simply null. An interrupted thread also
     * yields null after the connection is closed.
     */
    private ServerConnection connectSafely(final ConnectionInfo conn, final ProgressTracker progressTracker) {
        ServerConnection newConn = null;

        try {
            newConn = this.connectWithProgress(conn, progressTracker);
        } catch (final ConnectionException e) {
        }

        newConn = this.closeIfInterrupted(newConn);
        return newConn;
    }

    /**
     * Matches on the exact, case-sensitive display name and takes the first hit. Returns null when
     * there is no match; otherwise it opens without a progress tracker and lets a
     * ConnectionException propagate.
     */
    public ServerConnection connectByName(String databaseName) throws ConnectionException {
        ConnectionInfo conn = null;

        for (ConnectionInfo info : (List<ConnectionInfo>) this.getConnections()) {
            if (info.getName().equals(databaseName)) {
                conn = info;
                break;
            }
        }

        return conn == null ? null : this.openSession(conn);
    }

    /**
     * Shared by openConnection, connectByName and ConnectTask, none of which supplies a progress
     * tracker.
     */
    final ServerConnection openSession(final ConnectionInfo conn) throws ConnectionException {
        return this.service.openDocument(conn);
    }

    /**
     * Without a tracker it tries to build a default progress dialog on getParentShell. If creating
     * that dialog fails with an SWT error, it is logged and the service is called with a null
     * tracker.
     */
    private ServerConnection connectWithProgress(ConnectionInfo conn, ProgressTracker progressDialog) throws ConnectionException {
        if (progressDialog == null) {
            try {
                Logger.warn("No progress tracker: Providing default ProgressTrackerDialog");
                progressDialog = this.createProgressDialog(this.getParentShell());
                ((ProgressTrackerDialog)progressDialog).setConnection(conn);
            } catch (SWTException | SWTError e) {
                Logger.error(e, "Failed to get a Shell for a default ProgressTrackerDialog. ");
            }
        }

        return this.service.openDocument(conn, progressDialog);
    }

    private ProgressTrackerDialog createProgressDialog(Shell parent) {
        ProgressTrackerDialog progressTrackerDialog = new ProgressTrackerDialog(parent);
        // Cancelling the dialog cancels the pending connection.
        progressTrackerDialog.setCancelHandler(this::cancelPendingConnection);
        return progressTrackerDialog;
    }

    @Override
    public ViewHost getViewHost() {
        return this.getView();
    }

    @Override
    public ConnectionStore getSettingsStore() {
        return this.getStore();
    }

    @Override
    public Object connectById(UUID id, Shell shell) {
        return this.connectRecent(id, shell);
    }

    @Override
    public void disconnectObject(Object connection) {
        this.disconnect((ServerConnection)connection);
    }

    @Override
    public Future connect(ConnectionProfile info, ConnectMode mode, ProgressTracker tracker) {
        // The profile is cast to ConnectionInfo, so any other profile type raises a
        // ClassCastException.
        return this.submitConnection((ConnectionInfo)info, mode, tracker);
    }
}
