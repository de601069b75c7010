/*
 * Implements DataTable on a JFace TableViewer. setContent discards the current Table and builds a
 * new one. rebuildTable clears the column lookups, hides the old table and queues its disposal,
 * then creates the table, viewer, cell navigation, tooltips, editor activation, content provider
 * and popup menu. applyState then copies the remembered settings onto the new table and hooks
 * forwarders that deliver SWT events to the listener set. addColumn registers each column in three
 * lookups before configuring it, so column operations only work on columns added through
 * setContent.
 */
package unnamed;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Internal implementation of the {@link DataTable}.
 */
public final class DataTableComposite extends Composite implements DataTable {

	/**
	 * Fixed for the composite's lifetime; each rebuild uses it to pick SWT.MULTI or SWT.SINGLE.
	 */
	private final boolean multiSelect;
	/**
	 * The setters record these values in fields so that applyState can re-apply them to every
	 * newly built table.
	 */
	private int sortDirection;
	private boolean linesVisible;
	private boolean headerVisible;
	/**
	 * Package-visible so that ComparatorAdapter reads it on every comparison.
	 */
	Comparator comparator;
	private Collection input;

	/**
	 * Null until enableDrag is called; from then on it is replayed after each rebuild.
	 */
	private DragConfig dragConfig;

	/**
	 * Replaced on every rebuild. CellEditingSupport and PopupMenuListener read these fields
	 * through the composite, so they reach the current widgets.
	 */
	Table table;
	Menu popupMenu = null;

	private FieldTableViewer viewer;

	/**
	 * Entries in the order they were added; the list's size at add time becomes the next entry's
	 * index.
	 */
	private final List<ColumnEntry> columns = new ArrayList<>();
	/**
	 * Keyed by object identity, so two equal but distinct definitions count as separate columns.
	 */
	private final Map<ColumnDefinition, ColumnEntry> modelToColumn = new IdentityHashMap<>();
	/**
	 * Maps SWT column widgets back to entries so that SWT column indices can be turned into
	 * definitions.
	 */
	private final Map<TableColumn, ColumnEntry> widgetToColumn= new IdentityHashMap<>();
	/**
	 * Several definitions may share one name; definitions with a null name are not indexed.
	 */
	private final ListMultimap<String, ColumnDefinition> columnsByName = ArrayListMultimap.create();

	/**
	 * Survives rebuilds because the forwarders read this set each time an event fires. As a
	 * HashSet, it keeps a listener only once, and the firing order is unspecified.
	 */
	final Set<TableEventListener> listeners = new HashSet<>();

	private DataTableComposite(final Composite parent, final int style, final boolean multiSelect) {

		super(parent, style);
		this.multiSelect = multiSelect;

		setLayout(GridLayoutBuilder.fillDefaults().numColumns(1).equalWidth(false).spacing(0, 0).margins(0, 0).extendedMargins(0, 0, 0, 0).create());

		// Runs during construction, so table, viewer and popupMenu exist before any public method
		// is called.
		rebuildTable();

	}

	public static DataTableComposite create(final Composite parent, final int style, final boolean multiSelect) {
		return new DataTableComposite(parent, style, multiSelect);
	}

	/**
	 * Per SWT specs, we need to recreate the table if we want to change style bits.
	 */
	private void rebuildTable() {

		// The lookups describe only the old table's columns; setContent refills them through
		// addColumn.
		modelToColumn.clear();
		columns.clear();
		columnsByName.clear();
		widgetToColumn.clear();

		// The old table is hidden and excluded from the layout at once, but asyncExec defers its
		// disposal to a later turn of the event loop.
		if (!DisplayMetrics.isNullOrDisposed(table)) {

			// hide the old table and exclude it from the layout, then dispose it later
			final Table table = this.table;
			final GridData layoutData = GridDataBuilder.swtDefaults().create();
			layoutData.exclude = true;
			table.setVisible(false);
			table.setLayoutData(layoutData);
			getShell().getDisplay().asyncExec(table::dispose);

		}

		if (!DisplayMetrics.isNullOrDisposed(popupMenu)) {
			popupMenu.dispose();
		}
		// The fields are cleared after the old widgets are handed off and before the replacements
		// are created.
		table = null;
		popupMenu = null;
		viewer = null;
		// For example, with multiSelect set the style is FULL_SELECTION | H_SCROLL | V_SCROLL |
		// MULTI.
		int style = SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL;
		if (multiSelect) {
			style |= SWT.MULTI;
		} else {
			style |= SWT.SINGLE;
		}

		table = new Table(this, style);
		table.setLayoutData(GridDataBuilder.fillDefaults().align(4, 4).grab(true, true).create());

		viewer = new FieldTableViewer(table);

		// Strips the SWT.HOT bit from the detail of every EraseItem event on this table.
		table.addListener(SWT.EraseItem, new ClearSelectedDetailListener(this));

		// cell navigation
		final TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(viewer, new TableFocusNavigator(viewer));
		viewer.setFocusCellManager(focusCellManager);

		// tooltips
		ColumnViewerToolTipSupport.enableFor(viewer);

		final ViewerActivationStrategy activationStrategy = new ViewerActivationStrategy(viewer);

		// Installs the ColumnViewerEditor that getFocusedColumn later asks for the focus cell.
		TableViewerEditor.create(viewer, focusCellManager, activationStrategy, 40);

		// The provider casts the input to Collection, so the input passed to setContent must be a
		// Collection.
		viewer.setContentProvider(new TableContentProvider(this));

		// A new menu is created per table. PopupMenuListener reaches it through the popupMenu
		// field, so it always uses this instance.
		popupMenu = new Menu(table);
		table.setMenu(popupMenu);

		// this applies the state to the new table instance:
		applyState();

	}

	/**
	 * Re-applies the remembered state to the freshly built widgets. It must run after table,
	 * viewer and popupMenu exist.
	 */
	private void applyState() {

		// Each setter both stores and applies, so passing in the stored value re-applies it
		// unchanged.
		setSortDirection(sortDirection);
		setLinesVisible(linesVisible);
		setHeaderVisible(headerVisible);
		// Columns do not exist yet at this point when called from setContent, which sets the input
		// again after adding them.
		viewer.setInput(input);
		if (dragConfig != null) {
			enableDrag(dragConfig.operations, dragConfig.transfers, dragConfig.dragListener);
		}
		// Wraps the stored comparator in a new ComparatorAdapter on the new viewer.
		if(comparator != null) {
			setComparator(comparator);
		}

		listeners.forEach((Consumer<TableEventListener>) this::addListener);

		// add listener for popup menu:
		popupMenu.addMenuListener(new PopupMenuListener(this));

		// forward the rest of the events (not only selection) via the listener
		table.addFocusListener(new FocusForwarder(this));
		// These forwarders are attached once per table and read the listener set at event time, so
		// listeners added later are included.
		table.addMouseListener(new DoubleClickForwarder(this));
		table.addKeyListener(new KeyForwarder(this));
		table.addSelectionListener(new SelectionForwarder(this));
	}

	public TableViewer getViewer() {
		return viewer;
	}

	@Override
	public void setLinesVisible(final boolean visible) {
		linesVisible = visible;
		table.setLinesVisible(visible);
	}

	@Override
	public void setHeaderVisible(final boolean visible) {
		headerVisible = visible;
		table.setHeaderVisible(visible);
	}

	@Override
	public void removeListener(final TableEventListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void addListener(final TableEventListener listener) {
		listeners.add(listener);
	}

	@Override
	public void setSortDirection(final int direction) {
		this.sortDirection = direction;
		table.setSortDirection(direction);
	}

	/**
	 * Null is accepted only while no comparator is set, and then does nothing. For example,
	 * setComparator(c) followed by setComparator(null) throws IllegalStateException. A non-null
	 * comparator replaces the previous one and installs a fresh adapter.
	 */
	@Override
	public void setComparator(final Comparator comparator) {
		if (comparator == null) {
			if(this.comparator != null) {
				throw new IllegalStateException("Once a comparator has been set, it can not be removed.");
			}
		} else {
			this.comparator = comparator;
			viewer.setComparator(new ComparatorAdapter(this));
		}
	}

	public void enableDrag(final int operations, final Transfer[] transfers, final DragSourceAdapter dragListener) {
		// Stored first so that the drag setup is re-applied after every rebuild.
		this.dragConfig = new DragConfig(operations, transfers, dragListener);
		viewer.addDragSupport(this.dragConfig.operations, this.dragConfig.transfers, this.dragConfig.dragListener);
	}

	@Override
	public int getRowCount() {
		return table.getItemCount();
	}

	@Override
	public RowHandle getRow(final int index) {
		// An index outside the rows makes Table.getItem throw IllegalArgumentException.
		return rowOf(table.getItem(index));
	}

	private RowHandle rowOf(final TableItem item) {
		// The handle reads the item's data on each call, not when it is created.
		return () -> item.getData();
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public Collection getColumnsByName(final String name) {
		// Guava returns an empty list, not null, for an unknown name.
		return columnsByName.get(name);
	}

	@Override
	public Optional getColumnModel(final int index) {
		if (index < 0 || index >= table.getColumnCount()) {
			return Optional.empty();
		} else {
			// A widget missing from widgetToColumn also yields an empty Optional.
			return findColumn(table.getColumn(index)).map(c -> c.model);
		}
	}

	@Override
	public int getSelectionIndex() {
		return table.getSelectionIndex();
	}

	@Override
	public int getTopIndex() {
		return table.getTopIndex();
	}

	/**
	 * If the row is out of range, the selection is cleared whatever the column. A valid row with
	 * an out-of-range column, for example row 2 and column -1, selects the row's object only. Both
	 * in range delegates to the viewer's cell selection.
	 */
	@Override
	public void selectCell(final int row, final int column) {
		if (column < 0 || column >= getColumnCount()) {
			// select only row
			if (row < 0 || row >= getRowCount()) {
				setSelection(Lists.newArrayList());
			} else {
				setSelection(Lists.newArrayList(getRow(row).getData()));
			}
		} else {
			if (row < 0 || row >= getRowCount()) {
				setSelection(Lists.newArrayList());
			} else {
				viewer.selectCell(row, column);
			}
		}

		// Redrawn in every branch.
		table.redraw();
	}

	@Override
	public void setTopIndex(final int index) {
		table.setTopIndex(index);
	}

	@Override
	public void configureColumn(final ColumnDefinition definition) {
		// Requires a column added through addColumn; otherwise it throws IllegalArgumentException.
		final ColumnEntry column = lookupColumn(definition)
				.orElseThrow(() -> new IllegalArgumentException("Column needs to be added first."));

		final CellLabeler labelProvider = definition.getLabelProvider();
		final ColumnSelectionHandler selectionHandler = definition.getSelectionHandler();
		final CellEditorProvider editorProvider = definition.getEditorProvider();

		column.tableColumn.setText(definition.getText());
		column.tableColumn.setWidth(definition.getWidth());
		column.tableColumn.setAlignment(definition.getAlignment());
		column.viewerColumn.setLabelProvider(new DelegatingLabelProvider(this, labelProvider));

		// Removing the previous header listener keeps a single selection handler active per
		// column.
		if (column.selectionListener != null) {
			column.tableColumn.removeSelectionListener(column.selectionListener);
		}

		// When the table is disposed on a rebuild, the column's current width is written back to
		// its definition, so a later setContent with the same definition restores the user's
		// width.
		column.tableColumn.addDisposeListener(e -> {
			column.model.setWidth(column.tableColumn.getWidth());
		});

		// The assignment records the new listener so the next configuration can remove it.
		column.tableColumn.addSelectionListener(
				column.selectionListener = new ColumnSelectionListener(this, selectionHandler));

		column.viewerColumn.setEditingSupport(new CellEditingSupport(this, viewer, editorProvider));

	}

	@Override
	public Font getFont() {
		return table.getFont();
	}

	@Override
	public void showColumn(final ColumnDefinition definition) {
		// A definition that was never added is silently ignored, here and in setSortColumn.
		lookupColumn(definition).ifPresent(column -> {
			table.showColumn(column.tableColumn);
		});
	}

	@Override
	public void setSortColumn(final ColumnDefinition definition) {
		lookupColumn(definition).ifPresent(column -> {
			table.setSortColumn(column.tableColumn);
		});
	}

	private Optional<ColumnEntry> findColumn(final TableColumn column) {
		return Optional.ofNullable(widgetToColumn.getOrDefault(column, null));
	}

	private Optional<ColumnEntry> lookupColumn(final ColumnDefinition viewerColumn) {
		return Optional.ofNullable(modelToColumn.getOrDefault(viewerColumn, null));
	}

	@Override
	public void refreshRow() {
		viewer.refresh();
	}

	private void addColumn(final ColumnDefinition column) {

		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		// The index is the list size before adding, so the third column added gets index 2.
		final ColumnEntry entry = new ColumnEntry(column, viewerColumn, columns.size());

		// Registration has to come before configureColumn, which finds the entry through
		// modelToColumn.
		modelToColumn.put(entry.model, entry);
		widgetToColumn.put(entry.tableColumn, entry);

		columns.add(entry);

		if (column.getName() != null) {
			columnsByName.put(column.getName(), column);
		}

		configureColumn(column);

	}

	@Override
	public void setContent(final Collection input, final Collection columns) {
		this.input = input;
		rebuildTable();
		// The raw collection's elements are cast to ColumnDefinition; any other element type
		// throws ClassCastException.
		columns.forEach((Consumer<ColumnDefinition>) this::addColumn);
		viewer.setInput(input);
		// Lays out the whole subtree so that the new table takes the space and the excluded old
		// one drops out.
		layout(true, true);
	}

	@Override
	public void updateElement(final Object element) {
		// Updates only this element's labels, without re-reading content.
		viewer.update(element, null);
	}

	@Override
	public void refreshElement(final Object element) {
		viewer.refresh(element, true, true);
	}

	@Override
	public boolean setFocus() {
		return table.setFocus();
	}

	@Override
	public RowHandle[] getSelectedRows() {
		// One handle per selected item, in the order the table reports them.
		return Arrays.stream(table.getSelection()).map(this::rowOf)
				.collect(Collectors.toList()).toArray(new RowHandle[0]);
	}

	@Override
	public int getSelectedRowCount() {
		return table.getSelectionCount();
	}

	@Override
	public Optional getFocusedColumn() {
		final ViewerCell focusCell = viewer.getColumnViewerEditor().getFocusCell();
		if (focusCell != null) {
			// The focus cell's index is an SWT column index, which getColumnModel maps to a
			// definition.
			return getColumnModel(focusCell.getColumnIndex());
		} else {
			return Optional.empty();
		}
	}

	@Override
	public void setSelection(final Collection selection) {
		// Passing true asks the viewer to reveal the new selection.
		viewer.setSelection(new StructuredSelection(selection.toArray()), true);
	}

	@Override
	public int indexOf(final ColumnDefinition column) {
		return lookupColumn(column).map(c -> c.index).orElse(-1);
	}

}
