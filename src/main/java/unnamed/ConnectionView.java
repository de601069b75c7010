/*
 * Shows the saved connections in a ConnectionPanel inside a resizable dialog, and ends with OK
 * once setResult receives an open connection. Items and the selection passed through the ViewHost
 * methods are cached in fields. Calls made before the panel exists are applied when
 * createDialogArea builds it, and later calls go straight to the panel's viewer.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * The connection manager window: the saved connections (ConnectionPanel) and Connect. It closes
 * with OK once a connection is open, which is then its result.
 */
public class ConnectionView extends Dialog implements ViewHost {
	final ConnectionManager manager;
	/**
	 * The cached input and selection are read when the panel is created, and every ViewHost update
	 * replaces them.
	 */
	private List items = new ArrayList();
	private List selected = Collections.emptyList();
	private Object result;
	ConnectionPanel panel;

	public ConnectionView(Shell parent, ConnectionManager manager) {
		super(parent);
		this.manager = manager;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Connection Manager");
	}

	@Override
	protected Point getInitialSize() {
		return new Point(760, 420);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		panel = new ConnectionPanel(area, this);
		panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Applies whatever setItems and selectItems stored before the dialog area existed.
		panel.viewer().setInput(items);
		selectItems(selected);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// CLIENT_ID is not an id the JFace Dialog acts on by itself, so pressing Connect does not
		// close the window; only setResult with a connection does.
		Button connect = createButton(parent, IDialogConstants.CLIENT_ID, "Connect", true);
		connect.addSelectionListener(new ConnectSelectionListener(panel));
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Redeclared public so callers outside the dialog class hierarchy can cancel it.
	 */
	@Override
	public void cancelPressed() {
		super.cancelPressed();
	}

	@Override
	public Object getResult() {
		return result;
	}

	@Override
	public void setResult(Object connection) {
		// A null connection is ignored and the window stays open.
		if (connection != null) {
			result = connection;
			setReturnCode(OK);
			close();
		}
	}

	@Override
	public void setItems(List items) {
		this.items = items;
		if (panel != null)
			panel.viewer().setInput(items);
	}

	@Override
	public void select(List items, int index) {
		setItems(items);
		// A negative index clears the selection; otherwise only the item at that index is
		// selected, e.g. index 2 selects items.get(2).
		selectItems(index < 0 ? Collections.emptyList() : Collections.singletonList(items.get(index)));
	}

	@Override
	public void selectItems(List items) {
		this.selected = items;
		if (panel != null)
			panel.viewer().setSelection(new StructuredSelection(items), true);
	}

	@Override
	public void moveItem(List items, ConnectionProfile moved) {
		setItems(items);
		if (panel != null)
			panel.viewer().reveal(moved);
	}

	@Override
	public void refresh() {
		if (panel != null)
			panel.viewer().refresh();
	}

	public void refreshConnections(List connections, ConnectionInfo selected) {
		setItems(connections);
		selectItems(Collections.singletonList(selected));
	}
}
