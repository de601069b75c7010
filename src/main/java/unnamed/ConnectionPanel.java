/*
 * Shows ConnectionProfile rows, with an added Source column, beside a column of buttons. Each
 * action reads the viewer's selection and hands the chosen profile or its id to view.manager,
 * which makes the change. currentRow follows the table's selection events, so the key listener can
 * toggle that row through toggleSelected. Move uses the viewer's input list to find the neighbour
 * and does nothing at either end of it.
 */
package unnamed;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * The saved connections of the connection manager window, with where each comes from, and the
 * buttons that change the list. Enter or a double click connects the selected connection, Delete
 * takes the selected ones off the list, Space selects or deselects the current row.
 */
class ConnectionPanel extends Composite {
	final ConnectionView view;
	final ConnectionTableView tableView;
	/** The row last moved to or clicked, which Space toggles. */
	private int currentRow = -1;

	ConnectionPanel(Composite parent, ConnectionView view) {
		super(parent, SWT.NONE);
		this.view = view;
		setLayout(new GridLayout(2, false));
		Composite tableHolder = new Composite(this, SWT.NONE);
		tableHolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tableView = new ConnectionTableView(tableHolder);
		// The Source column is added after ConnectionTableView's own columns and given weight 10.
		// The cast below needs the holder to use a TableColumnLayout.
		TableViewerColumn source = new TableViewerColumn(tableView.viewer, SWT.NONE);
		source.getColumn().setText("Source");
		source.setLabelProvider(new ConnectionSourceLabelProvider(this));
		((TableColumnLayout) tableHolder.getLayout()).setColumnData(source.getColumn(), new ColumnWeightData(10));
		Table table = tableView.getTable();
		table.addKeyListener(new DialogKeyListener(this));
		// Every selection event, keyboard or mouse, moves currentRow to the event's row.
		table.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> currentRow = table.indexOf((TableItem) e.item)));
		// A double click takes the same path as Enter and connects the first selected profile.
		tableView.viewer.addDoubleClickListener(e -> setConnected(true));

		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		buttons.setLayout(new GridLayout(1, true));
		button(buttons, "New...").addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> view.manager.createProgressDialogPlaceholder()));
		button(buttons, "Edit...").addSelectionListener(new EditSelectionListener(this));
		button(buttons, "Copy...").addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> copy()));
		button(buttons, "Delete").addSelectionListener(new DisconnectSelectionListener(this));
		button(buttons, "Move Up").addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> move(true)));
		button(buttons, "Move Down").addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> move(false)));
	}

	private static Button button(Composite parent, String text) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return button;
	}

	TableViewer viewer() {
		return tableView.viewer;
	}

	private List<ConnectionProfile> selection() {
		// Unchecked: every element of the viewer is taken to be a ConnectionProfile.
		return ((IStructuredSelection) tableView.viewer.getSelection()).toList();
	}

	private ConnectionProfile first() {
		List<ConnectionProfile> selection = selection();
		// Null when nothing is selected, which makes edit, copy and move do nothing.
		return selection.isEmpty() ? null : selection.get(0);
	}

	/**
	 * true connects the first selected connection; false takes the selected connections off the
	 * saved list, once the user agrees.
	 */
	void setConnected(boolean connected) {
		// Delete asks once for the whole selection, naming the profile when there is one and
		// giving the count otherwise, e.g. "Delete the 3 selected connections?".
		List<ConnectionProfile> selection = selection();
		if (selection.isEmpty())
			return;
		if (connected) {
			view.manager.ensureConnected(selection.get(0).getId());
		}
		else if (MessageDialog.openConfirm(getShell(), "Delete Connection",
				selection.size() == 1 ? "Delete the connection " + selection.get(0).getName() + "?"
					: "Delete the " + selection.size() + " selected connections?")) {
			// Each profile is removed by its id, one call per profile.
			selection.forEach(c -> view.manager.removeConnection(c.getId()));
		}
	}

	void edit() {
		ConnectionProfile selected = first();
		if (selected != null)
			view.manager.editConnection(selected.getId());
	}

	void copy() {
		ConnectionProfile selected = first();
		if (selected != null)
			view.manager.copyConnection(selected.getId());
	}

	/**
	 * Swaps the first selected connection with the one above or below it.
	 */
	void move(boolean up) {
		ConnectionProfile selected = first();
		// With no selection, or a selection missing from the input, index is -1. Move Up at index
		// 0 gives neighbour -1, and Move Down at the last row gives neighbour equal to size; each
		// of these cases returns.
		List items = (List) tableView.viewer.getInput();
		int index = items == null ? -1 : items.indexOf(selected);
		int neighbour = up ? index - 1 : index + 1;
		if (index < 0 || neighbour < 0 || neighbour >= items.size())
			return;
		// The manager receives the moved profile, its neighbour's id and the direction.
		view.manager.moveConnection(selected, ((ConnectionProfile) items.get(neighbour)).getId(), up);
	}

	void toggleSelected() {
		Table table = tableView.getTable();
		// currentRow is -1 before any row is chosen and can pass the end after rows are removed;
		// both cases do nothing.
		if (currentRow < 0 || currentRow >= table.getItemCount())
			return;
		if (table.isSelected(currentRow))
			table.deselect(currentRow);
		else
			table.select(currentRow);
	}
}
