package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TextValueEditor extends ValueEditor {

	// converter used for parsing etc.
	private final ValueConverter converter;

	// controls
	protected Text text;
	protected Object lastValue;
	protected boolean inputLocked = false;


	public TextValueEditor(Composite parent, ValueConverter converter, DumpService context,
			DialogFactory dialogFactory) {
		super(parent, context, dialogFactory);
		this.converter = converter;
		// createControls() is overridable and runs before subclass constructors assign their
		// fields. The converter is activated afterwards because it needs the text widget.
		createControls();
		this.converter.activate(text);

		// focus lost listener for updating the value
		text.addFocusListener(new TextFocusHandler(this));
		// dispose listener deactivating the converter
		this.addDisposeListener(event -> {
			if (!isDisposed()) {
				if (converter != null) {
					converter.deactivate();
				}
			}
		});
	}

	protected void createControls() {
		// the root composite has a single column - the text field
		setLayout(GridLayoutBuilder.defaults().columns(1).equalWidth(false).margins(0, 0).create());
		// a single line text widget showing the value
		text = new Text(this, SWT.BORDER);
		text.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).grab(true, true)
				.hint(SWT.DEFAULT, DisplayMetrics.scaleHeight(text.getLineHeight()))
				.create());
		text.setText("");
	}

	/**
	 * Enables/disables input fields.
	 * @param value is input locked
	 */
	@Override
	public void setInputLocked(boolean value) {
		// Only stores the flag and leaves the text field editable. TextFocusHandler reads it to
		// skip parsing when focus is lost.
		inputLocked = value;
	}

	@Override
	public Object getValue() {
		Object value;
		try {
			// A parse failure falls back to the value last passed to setValue. That is null until
			// setValue has received a non-null value.
			value = parseText();
		} catch (InputParseException e) {
			value = lastValue;
		}
		return value;
	}

	@Override
	public Object parseText() {
		return converter.getValue(text.getText());
	}

	@Override
	public void setValue(Object value) {
		// Null is ignored, so the text, the current value and lastValue all keep their previous
		// state.
		if (null == value) {
			return;
		}

		setCurrentValue(value);
		lastValue = value;
		text.setText(converter.format(value));
	}

	@Override
	public Text getText() {
		return text;
	}

	@Override
	public boolean setFocus() {
		return text.setFocus();
	}

}
