/*
 * Contract for a table of row objects with ColumnDefinition columns. Rows and columns are supplied
 * together through setContent, and rows are read back as RowHandle objects. Events reach callers
 * through TableEventListener registrations.
 */
package unnamed;

import java.util.Collection;
import java.util.Comparator;
import java.util.Optional;

import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Font;

/**
 * Very basic commands which each table implementation should be able to satisfy.
 */
public interface DataTable {

	int getRowCount();

	RowHandle getRow(int i);

	int getColumnCount();

	Collection getColumnsByName(String columnName);

	/**
	 * Takes an SWT column index. An index outside the table's columns gives an empty Optional
	 * rather than an exception.
	 */
	Optional getColumnModel(int swtColumnIndex);

	int getSelectionIndex();

	int getTopIndex();

	void setTopIndex(int topIndex);

	void dispose();

	void setSortDirection(int direction);

	void setSortColumn(ColumnDefinition dtColumn);

	public void refreshRow();

	void setContent(Collection content, Collection columns);

	void setLinesVisible(boolean show);

	void setHeaderVisible(boolean show);

	boolean isDisposed();

	RowHandle[] getSelectedRows();

	int getSelectedRowCount();

	Font getFont();

	void showColumn(ColumnDefinition dtColumn);

	void selectCell(int rowIndex, int absoluteColumnIndex);

	Optional getFocusedColumn();

	/**
	 * Returns the position at which the column was added, or -1 for a definition the table does
	 * not know.
	 */
	int indexOf(ColumnDefinition column);

	/**
	 * Wraps a plain FocusListener in a FocusListenerAdapter, so it shares the TableEventListener
	 * registry and receives only focus gained and lost events.
	 */
	default void addTableFocusListener(FocusListener listener) {
		addListener(new FocusListenerAdapter(this, listener));
	}

	void removeListener(TableEventListener listener);

	void addListener(TableEventListener listener);

	boolean setFocus();

	void updateElement(Object element);

	void refreshElement(Object element);

	void setSelection(Collection items);

	void configureColumn(ColumnDefinition dtColumn);

	void setComparator(Comparator comparator);

}
