package unnamed;

import java.math.BigDecimal;

import org.bson.types.Decimal128;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Edits a single value in its row: the value's text in an editor for its type, with a browse
 * button where the type has a dialog. Enter applies the value, Escape cancels, and leaving the
 * editor for another control of the window applies it too.
 */
public class ValueCellEditor extends CellEditor {
	private final BsonType type;
	private final DumpService context;
	private final DialogFactory dialogFactory;
	private TextValueEditor editor;

	public ValueCellEditor(Composite parent, BsonType type, DumpService context, DialogFactory dialogFactory) {
		this.type = type;
		this.context = context;
		this.dialogFactory = dialogFactory;
		create(parent);
	}

	@Override
	protected Control createControl(Composite parent) {
		ValueConverter converter = converterFor(type);
		editor = type == BsonType.STRING ? new BrowsableValueEditor(parent, converter, type, context, dialogFactory)
				: new TextValueEditor(parent, converter, context, dialogFactory);
		editor.getText().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent event) {
				if (event.character == SWT.ESC) {
					fireCancelEditor();
				} else if (event.character == SWT.CR) {
					try {
						editor.setValue(editor.parseText());
						fireApplyEditorValue();
					} catch (InputParseException e) {
						editor.setInputLocked(true);
						Dialogs.openInformation(editor.getShell(), "Input Parse Error",
								"Invalid input: " + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
						editor.setInputLocked(false);
					}
				}
			}
		});
		// The editor is a composite, so its parts report the focus leaving; a dialog of the
		// editor takes the focus to another shell and keeps the edit going.
		Display display = parent.getDisplay();
		for (Control part : editor.getChildren()) {
			part.addListener(SWT.FocusOut, event -> display.asyncExec(() -> {
				Control focus = display.getFocusControl();
				if (!editor.isDisposed() && focus != null && focus.getShell() == editor.getShell() && focus.getParent() != editor)
					focusLost();
			}));
		}
		return editor;
	}

	@Override
	protected boolean dependsOnExternalFocusListener() {
		return false;
	}

	@Override
	protected Object doGetValue() {
		return editor.getValue();
	}

	@Override
	protected void doSetValue(Object value) {
		editor.setValue(value);
	}

	@Override
	protected void doSetFocus() {
		editor.setFocus();
		editor.getText().selectAll();
	}

	/**
	 * Each edit makes its own editor, which goes with the edit.
	 */
	@Override
	protected void deactivate(ColumnViewerEditorDeactivationEvent event) {
		super.deactivate(event);
		dispose();
	}

	/**
	 * The converter between a value of the type and its text: a string as it is, an ObjectId as
	 * its hex digits, a symbol escaped, any other value in shell syntax, e.g. NumberLong(5).
	 */
	static ValueConverter converterFor(BsonType type) {
		switch (type) {
		case OBJECT_ID:
			return new ObjectIdEvaluator();
		case SYMBOL:
			return new SymbolEvaluator();
		case STRING:
			return new ValueConverter() {
				@Override
				public Object getValue(String input) {
					return input;
				}

				@Override
				public String format(Object value) {
					return String.valueOf(value);
				}
			};
		default:
			return new ValueConverter() {
				@Override
				public Object getValue(String input) {
					Object value = toType(new JsonParser().parse("{v: " + input + "}").get("v"), input);
					if (DocumentConverter.typeOf(value) != type)
						throw new InputParseException("Not a value of type " + type, input, 0);
					return value;
				}

				@Override
				public String format(Object value) {
					return new DocumentConverter().formatValue(value);
				}

				/**
				 * A number is taken as a number of the type when it fits, e.g. 5 as NumberLong(5).
				 */
				private Object toType(Object value, String input) {
					if (!(value instanceof Number))
						return value;
					try {
						BigDecimal number = value instanceof Decimal128 ? ((Decimal128) value).bigDecimalValue()
								: new BigDecimal(value.toString());
						switch (type) {
						case NUMBER:
							return number.doubleValue();
						case NUMBER_INT:
							return number.intValueExact();
						case NUMBER_LONG:
							return number.longValueExact();
						case NUMBER_DECIMAL:
							return new Decimal128(number);
						default:
							return value;
						}
					} catch (ArithmeticException | NumberFormatException e) {
						throw new InputParseException("Not a value of type " + type, input, 0);
					}
				}
			};
		}
	}

	/**
	 * The value of the node as a value of another type, read from the value's text, e.g. the
	 * string "5" as NumberInt(5).
	 *
	 * @throws InputParseException
	 *             when the text is no value of the type
	 */
	static Object convert(Container node, BsonType type) {
		if (type == BsonType.STRING)
			return new DocumentConverter().toText(node);
		return converterFor(type).getValue(converterFor(node.getType()).format(node.getValue()));
	}
}
