/*
 * Builds a tabbed SWT dialog whose widgets mirror one ConnectionInfo. createDialogArea makes the
 * widgets and calls fill to copy the connection into them. apply copies them back, but only after
 * checking the name, the ports, the idle time and the server list. Both OK and Test go through
 * applyReported, which turns an IllegalArgumentException from apply into an error box and stops
 * before the dialog closes or a connection is tried. Password fields are read as char arrays and
 * kept in a list so that clearPasswords can blank them. In multi-server mode the servers come from
 * listItems, which the Add action fills and the list viewer shows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Edits a connection: server, authentication, SSL, SSH tunnel and the other settings. OK and Test
 * write the fields into the connection; a value that is rejected (no name, a port or number that is
 * not one, no server) is reported and nothing is written.
 */
public class ConnectionEditDialog extends Dialog {
	/**
	 * fill selects authCombo by AuthenticationMode ordinal, and apply maps the index back through
	 * AuthenticationMode.values(), so these names must keep that enum's constant order.
	 */
	private static final String[] AUTH_NAMES = {"None", "Basic (SCRAM)", "Kerberos (GSSAPI)", "LDAP (PLAIN)", "X.509"};

	/**
	 * testConnection uses it to open the trial connection and to disconnect it again.
	 */
	final ConnectionManager manager;
	private String title = "Connection";
	/**
	 * A fresh ConnectionInfo lets the dialog create a new connection. setConnectionInfo must
	 * replace it before the dialog area is built, because fill reads it only then.
	 */
	private ConnectionInfo info = new ConnectionInfo();
	/** The passwords taken from the fields, overwritten by clearPasswords. */
	private final List<char[]> passwords = new ArrayList<>();
	/** The servers of a replica set or sharded cluster, shown by listViewer. */
	final List<Server> listItems = new ArrayList<>();
	/**
	 * Its input is listItems itself, so any change to that list needs a refresh, as fill and
	 * addServer do.
	 */
	ListViewer listViewer;

	Text nameText, hostText, portText, serverText;
	Combo modeCombo, readPreferenceCombo, authCombo, sshAuthCombo;
	Text userText, passwordText, authDbText, kerberosServiceText, kerberosRealmText, kerberosKdcText;
	Button savePasswordsCheck, sslCheck, clientCertPasswordCheck, invalidHostNamesCheck, sshCheck, passphraseCheck;
	Text rootCaText, clientCertText, clientCertPasswordText;
	Text sshHostText, sshPortText, sshUserText, sshPasswordText, sshKeyText, sshPassphraseText;
	Text visibleDbsText, maxIdleTimeText;

	/**
	 * SWT.RESIZE is added to the default shell style; the tab folder and the server list are the
	 * parts that grow with the window.
	 */
	public ConnectionEditDialog(Shell parent, ConnectionManager manager) {
		super(parent);
		this.manager = manager;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/**
	 * configureShell reads the title once, so this must be called before the dialog is opened.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The connection to edit; OK writes into this object.
	 */
	public void setConnectionInfo(ConnectionInfo info) {
		this.info = info;
	}

	public ConnectionInfo getConnectionInfo() {
		return info;
	}

	/**
	 * Zeroes every array that password has returned since the last call, then forgets them.
	 * Anything still holding one of those arrays sees only zero characters afterwards, so call
	 * this once the connection no longer needs them.
	 */
	public void clearPasswords() {
		passwords.forEach(p -> Arrays.fill(p, '\0'));
		passwords.clear();
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The name row sits above the tab folder. Each tab is a 3-column grid, so a file field can
		// put its Browse button in the third column while text fields and combos span the last
		// two.
		Composite area = (Composite) super.createDialogArea(parent);
		Composite top = grid(area, 2);
		top.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		nameText = text(top, "Name:", SWT.NONE);
		TabFolder tabs = new TabFolder(area, SWT.NONE);
		tabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite server = tab(tabs, "Server", 3);
		modeCombo = combo(server, "Connection type:", "Direct connection", "Replica set or sharded cluster");
		hostText = text(server, "Server:", SWT.NONE);
		portText = text(server, "Port:", SWT.NONE);
		new Label(server, SWT.NONE).setText("Servers:");
		listViewer = new ListViewer(server, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true);
		listData.heightHint = 80;
		listViewer.getControl().setLayoutData(listData);
		listViewer.setContentProvider(ArrayContentProvider.getInstance());
		// ArrayContentProvider accepts a collection as well as an array, so the live listItems
		// list serves as input.
		listViewer.setInput(listItems);
		button(server, "Remove").addSelectionListener(new RemoveSelectionListener(this));
		new Label(server, SWT.NONE).setText("Add (host:port):");
		serverText = new Text(server, SWT.BORDER);
		serverText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		button(server, "Add").addSelectionListener(new RunnableSelectionListener(this, this::addServer));
		// fill and apply map this combo's index through ReadPreference2.ALL, so NAMES and ALL need
		// the same order.
		readPreferenceCombo = combo(server, "Read preference:", (String[]) ReadPreference2.NAMES.toArray(new String[0]));
		// Switching mode only enables or disables fields and clears nothing, so both the host/port
		// and the server list survive a switch.
		modeCombo.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> showMode()));

		Composite auth = tab(tabs, "Authentication", 3);
		authCombo = combo(auth, "Mode:", AUTH_NAMES);
		userText = text(auth, "User name:", SWT.NONE);
		passwordText = text(auth, "Password:", SWT.PASSWORD);
		authDbText = text(auth, "Authentication DB:", SWT.NONE);
		kerberosServiceText = text(auth, "Kerberos service name:", SWT.NONE);
		kerberosRealmText = text(auth, "Kerberos realm:", SWT.NONE);
		kerberosKdcText = text(auth, "Kerberos KDC:", SWT.NONE);
		savePasswordsCheck = check(auth, "Save passwords");

		Composite ssl = tab(tabs, "SSL", 3);
		sslCheck = check(ssl, "Use SSL/TLS");
		rootCaText = fileText(ssl, "Root CA file:");
		clientCertText = fileText(ssl, "Client certificate:");
		clientCertPasswordCheck = check(ssl, "Client certificate has a password");
		clientCertPasswordText = text(ssl, "Certificate password:", SWT.PASSWORD);
		invalidHostNamesCheck = check(ssl, "Allow invalid host names");

		Composite ssh = tab(tabs, "SSH Tunnel", 3);
		sshCheck = check(ssh, "Use SSH tunnel");
		sshHostText = text(ssh, "SSH host:", SWT.NONE);
		sshPortText = text(ssh, "SSH port:", SWT.NONE);
		sshUserText = text(ssh, "SSH user:", SWT.NONE);
		sshAuthCombo = combo(ssh, "SSH login:", "Password", "Private key");
		sshPasswordText = text(ssh, "SSH password:", SWT.PASSWORD);
		sshKeyText = fileText(ssh, "Private key:");
		passphraseCheck = check(ssh, "Private key has a passphrase");
		sshPassphraseText = text(ssh, "Passphrase:", SWT.PASSWORD);

		Composite advanced = tab(tabs, "Advanced", 3);
		visibleDbsText = text(advanced, "Visible databases (comma separated):", SWT.NONE);
		maxIdleTimeText = text(advanced, "Max connection idle time (ms):", SWT.NONE);

		// fill runs after every widget exists, because it writes into each of them.
		fill();
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Test is created before the default buttons so it comes first in the bar. Dialog's
		// buttonPressed handles only OK and Cancel ids, so CLIENT_ID leaves the dialog open.
		Button test = createButton(parent, IDialogConstants.CLIENT_ID, "Test", false);
		test.addSelectionListener(new RunnableSelectionListener(this, this::testConnection));
		super.createButtonsForButtonBar(parent);
	}

	private static Composite grid(Composite parent, int columns) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(columns, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return composite;
	}

	private static Composite tab(TabFolder tabs, String name, int columns) {
		Composite page = grid(tabs, columns);
		TabItem item = new TabItem(tabs, SWT.NONE);
		item.setText(name);
		item.setControl(page);
		return page;
	}

	/**
	 * A labelled field over the remaining columns of the row.
	 */
	private static Text text(Composite parent, String label, int style) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER | style);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// The field takes every column but the label's: 2 in the 3-column tabs, 1 in the 2-column
		// name row.
		data.horizontalSpan = ((GridLayout) parent.getLayout()).numColumns - 1;
		data.widthHint = 300;
		text.setLayoutData(data);
		return text;
	}

	private Text fileText(Composite parent, String label) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		button(parent, "Browse...").addSelectionListener(new RunnableSelectionListener(this, () -> {
			// A cancelled chooser returns null, which leaves the field as it was.
			String path = new FileDialog(getShell(), SWT.OPEN).open();
			if (path != null)
				text.setText(path);
		}));
		return text;
	}

	private static Combo combo(Composite parent, String label, String... items) {
		new Label(parent, SWT.NONE).setText(label);
		// READ_ONLY limits the choice to the given items; apply reads that choice by index.
		Combo combo = new Combo(parent, SWT.READ_ONLY);
		combo.setItems(items);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.horizontalSpan = ((GridLayout) parent.getLayout()).numColumns - 1;
		combo.setLayoutData(data);
		return combo;
	}

	private static Button check(Composite parent, String label) {
		Button check = new Button(parent, SWT.CHECK);
		check.setText(label);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// A check box has no label cell, so it spans the full row.
		data.horizontalSpan = ((GridLayout) parent.getLayout()).numColumns;
		check.setLayoutData(data);
		return check;
	}

	private static Button button(Composite parent, String label) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(label);
		button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		return button;
	}

	private void showMode() {
		// Index 0 is "Direct connection". Host and port apply only in that mode, and the server
		// list and Add field only in the other.
		boolean direct = modeCombo.getSelectionIndex() == 0;
		hostText.setEnabled(direct);
		portText.setEnabled(direct);
		listViewer.getControl().setEnabled(!direct);
		serverText.setEnabled(!direct);
	}

	/**
	 * SWT's setText and setTextChars reject null, so every getter used here must return a value,
	 * even for a new connection.
	 */
	private void fill() {
		nameText.setText(info.getName());
		modeCombo.select(info.getConnectionMode() == ConnectionMode.MULTI ? 1 : 0);
		// For a connection with no servers, host and port stay empty.
		if (!info.getServers().isEmpty()) {
			hostText.setText(info.getHost2());
			portText.setText(String.valueOf(info.getPort()));
		}
		// listItems is a separate list, so Add and Remove leave the connection unchanged until
		// apply hands the list over.
		listItems.clear();
		listItems.addAll(info.getServers());
		listViewer.refresh();
		// A preference missing from ALL gives -1, which select ignores, so the combo is left with
		// no selection.
		readPreferenceCombo.select(ReadPreference2.ALL.indexOf(info.getReadPreference()));
		authCombo.select(info.getAuthenticationMode().ordinal());
		userText.setText(info.getUserName());
		// setTextChars keeps the password out of a String on the way into the widget.
		passwordText.setTextChars(info.getKeyData().getChars());
		authDbText.setText(info.getUserDB());
		kerberosServiceText.setText(info.getKerberosServiceName());
		kerberosRealmText.setText(info.getKerberosRealm());
		kerberosKdcText.setText(info.getKerberosKDC());
		savePasswordsCheck.setSelection(info.isSavePasswords());
		sslCheck.setSelection(info.isUseSSL());
		rootCaText.setText(info.getRootCACertPath());
		clientCertText.setText(info.getClientCertPath());
		clientCertPasswordCheck.setSelection(info.isUseClientCertPassword());
		clientCertPasswordText.setTextChars(info.getClientCertPassword().getChars());
		invalidHostNamesCheck.setSelection(info.sslAllowInvalidHostnames);
		sshCheck.setSelection(info.isSshEnabled());
		sshHostText.setText(info.getSshAddress());
		sshPortText.setText(String.valueOf(info.getSshPort()));
		sshUserText.setText(info.getSshUserName());
		sshAuthCombo.select(info.getSshAuthMethod().ordinal());
		sshPasswordText.setTextChars(info.getSshPassword().getChars());
		sshKeyText.setText(info.getSshPrivateKeyPath());
		passphraseCheck.setSelection(info.isUseSshPrivateKeyPassword());
		sshPassphraseText.setTextChars(info.getSshPassphrase().getChars());
		visibleDbsText.setText(info.getVisibleDBsString());
		maxIdleTimeText.setText(String.valueOf(info.getMaxIdleTime()));
		// Combo.select fires no selection event, so showMode has to be called here to match the
		// enabled fields to the loaded mode.
		showMode();
	}

	private static int number(Text text, String field) {
		try {
			// Trimmed before parsing, so " 27017 " is accepted and a sign is allowed. Empty,
			// non-numeric or out-of-int-range text becomes an IllegalArgumentException naming the
			// field, e.g. `Port: "abc" is not a number.`
			return Integer.parseInt(text.getText().trim());
		}
		catch (NumberFormatException e) {
			throw new IllegalArgumentException(field + ": \"" + text.getText() + "\" is not a number.");
		}
	}

	/**
	 * A password field's characters, or null when it is empty: a password not given is asked for
	 * when connecting.
	 */
	private char[] password(Text text) {
		if (text.getCharCount() == 0)
			return null;
		// Each returned array is remembered for clearPasswords. Test followed by OK therefore adds
		// one array per filled field for each apply.
		char[] chars = text.getTextChars();
		passwords.add(chars);
		return chars;
	}

	/**
	 * Writes the fields into the connection, after checking all of them.
	 */
	void apply() {
		// All checks run before the first setter, so a rejected value leaves the connection
		// untouched. The order is: name, then the port (direct) or a non-empty server list
		// (multi), then the SSH port, then the idle time.
		String name = nameText.getText().trim();
		if (name.isEmpty())
			throw new IllegalArgumentException("The connection needs a name.");
		boolean direct = modeCombo.getSelectionIndex() == 0;
		// In multi mode the port field is never parsed, so its text does not matter.
		int port = direct ? number(portText, "Port") : 0;
		if (!direct && listItems.isEmpty())
			throw new IllegalArgumentException("Add at least one server.");
		// Parsed even when the tunnel is off, so a non-numeric SSH port still blocks OK and Test.
		int sshPort = number(sshPortText, "SSH port");
		int maxIdleTime = number(maxIdleTimeText, "Max connection idle time");

		// One flag governs all four secrets written below; each setter is passed it together with
		// the characters, or null for an empty field.
		boolean save = savePasswordsCheck.getSelection();
		info.setName(name);
		info.setConnectionMode(direct ? ConnectionMode.DIRECT : ConnectionMode.MULTI);
		// In direct mode the connection gets exactly one server, built from the host text and the
		// parsed port.
		if (direct)
			info.setServers(new Server(hostText.getText().trim(), port));
		else
			info.setServerList(listItems);
		info.setReadPreference(ReadPreference2.ALL.get(readPreferenceCombo.getSelectionIndex()));
		// The inverse of fill's ordinal selection; the same index mapping is used for AuthMode
		// with "Password" and "Private key".
		info.setAuthenticationMode(AuthenticationMode.values()[authCombo.getSelectionIndex()]);
		info.setUserName(userText.getText().trim());
		info.setKey(password(passwordText), save);
		info.setUserDB(authDbText.getText().trim());
		info.setKerberosServiceName(kerberosServiceText.getText().trim());
		info.setKerberosRealm(kerberosRealmText.getText().trim());
		info.setKerberosKDC(kerberosKdcText.getText().trim());
		info.setUseSSL(sslCheck.getSelection());
		info.setRootCACertPath(rootCaText.getText().trim());
		info.setClientCertPath(clientCertText.getText().trim());
		info.setUseClientCertPassword(clientCertPasswordCheck.getSelection());
		info.setClientCertPassword(password(clientCertPasswordText), save);
		info.sslAllowInvalidHostnames = invalidHostNamesCheck.getSelection();
		info.setUseSshTunnel(sshCheck.getSelection());
		info.setSshAddress(sshHostText.getText().trim());
		info.setSshPort(sshPort);
		info.setSshUserName(sshUserText.getText().trim());
		info.setSshAuthMode(AuthMode.values()[sshAuthCombo.getSelectionIndex()]);
		info.setSshPassword(password(sshPasswordText), save);
		info.setSshPrivateKeyPath(sshKeyText.getText().trim());
		info.setUseSshPrivateKeyPassword(passphraseCheck.getSelection());
		info.setSshPrivateKey(password(sshPassphraseText), save);
		// splitNames receives the untrimmed text, so any trimming of the separate names is left to
		// it.
		info.visibleDBs = ConnectionInfo.splitNames(visibleDbsText.getText());
		info.setMaxIdleTime(maxIdleTime);
	}

	/**
	 * Writes the fields into the connection; a rejected value is reported and false returned.
	 */
	private boolean applyReported() {
		try {
			apply();
			return true;
		}
		catch (IllegalArgumentException e) {
			// The exception message is the whole error text, so apply's messages are written for
			// the user.
			MessageDialog.openError(getShell(), "Invalid Value", e.getMessage());
			return false;
		}
	}

	void addServer() {
		try {
			listItems.add(Server.parse(serverText.getText()));
			listViewer.refresh();
			// The field is cleared only after a successful parse. If Server.parse throws
			// NumberFormatException, the text stays for correction.
			serverText.setText("");
		}
		catch (NumberFormatException e) {
			MessageDialog.openError(getShell(), "Invalid Value", "Port: \"" + serverText.getText() + "\" does not end in a port number.");
		}
	}

	/**
	 * Tries the connection as the fields give it and says whether it worked; a failure is reported
	 * by the manager.
	 */
	boolean testConnection() {
		// Test writes the fields into info before connecting, so the edited object keeps them even
		// if Cancel follows.
		if (!applyReported())
			return false;
		// A null result means no connection was made, and the method returns without a message of
		// its own.
		ServerConnection conn = (ServerConnection) manager.connectAndWait(info, ConnectMode.TEST_CONNECTION, getShell());
		if (conn == null)
			return false;
		manager.disconnect(conn);
		MessageDialog.openInformation(getShell(), "Test Connection",
			"Connected to " + info.describe(false) + " (MongoDB " + conn.getServerVersion() + ").");
		return true;
	}

	@Override
	protected void okPressed() {
		// The dialog closes only when apply accepted every field; otherwise the error has been
		// shown and the dialog stays open.
		if (applyReported())
			super.okPressed();
	}
}
