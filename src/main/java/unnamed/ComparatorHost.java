package unnamed;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The type chooser of a value edited in its row: a combo of the types a single value can have,
 * ordered by name. The type the value has is the base value; choosing another type, or Enter on a
 * type, applies it, and leaving the combo applies the type chosen last.
 */
public class ComparatorHost extends CellEditor {
	private final List<BsonType> types = new ArrayList<>(EnumSet.complementOf(EnumSet.of(BsonType.COLLECTION,
			BsonType.DOCUMENT, BsonType.OBJECT, BsonType.ARRAY, BsonType.NULL, BsonType.UNSPECIFIED_ARRAY_ELEMENT)));
	Combo selector;
	BsonType baseValue;
	BsonType selectedValue;

	public ComparatorHost(Composite parent) {
		types.sort(new BsonTypeNameOrderComparator(this));
		create(parent);
	}

	@Override
	protected Control createControl(Composite parent) {
		selector = new Combo(parent, SWT.DROP_DOWN);
		types.forEach(type -> selector.add(type.toString()));
		selector.addKeyListener(new EnterKeyListener(this));
		selector.addSelectionListener(new SelectionChangeListener(this));
		selector.addFocusListener(new FocusLostListener(this));
		return selector;
	}

	/**
	 * The type selected in the combo; the one chosen before while none is selected.
	 */
	BsonType readSelectedValue() {
		int index = selector.getSelectionIndex();
		return index < 0 ? selectedValue : types.get(index);
	}

	/**
	 * A typed name selects its type, whatever its case; text that names no type gives way to the
	 * type chosen before.
	 */
	void validateInput() {
		for (int i = 0; i < types.size(); i++) {
			if (types.get(i).toString().equalsIgnoreCase(selector.getText().trim())) {
				selector.select(i);
				return;
			}
		}
		selector.select(types.indexOf(selectedValue));
	}

	/**
	 * Applies the selected type when it is not the base type; the base type leaves the value as it
	 * is.
	 */
	void applyValues(BsonType base, BsonType selected) {
		if (selected == base)
			fireCancelEditor();
		else
			fireApplyEditorValue();
	}

	@Override
	protected Object doGetValue() {
		return selectedValue;
	}

	@Override
	protected void doSetValue(Object value) {
		baseValue = (BsonType) value;
		selectedValue = baseValue;
		selector.select(types.indexOf(baseValue));
	}

	@Override
	protected void doSetFocus() {
		selector.setFocus();
	}

	/**
	 * Each edit makes its own chooser, which goes with the edit.
	 */
	@Override
	protected void deactivate(ColumnViewerEditorDeactivationEvent event) {
		super.deactivate(event);
		dispose();
	}
}
