package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Base class for widgets used for in-place value editing.
 *
 */
public abstract class ValueEditor extends Composite {

	// context information and services
	protected DumpService context;
	/**
	 * Protected so that handlers in this package, such as BrowseClickHandler, can open
	 * type-specific dialogs for this editor.
	 */
	protected DialogFactory dialogFactory;

	// original value currently edited
	private Object currentValue = null;


	/**
	 * Constructs an editor.
	 * @param parent the parent widget
	 * @param context the service context
	 * @param dialogFactory the dialog factory
	 */
	public ValueEditor(Composite parent, DumpService context, DialogFactory dialogFactory) {
		// The composite itself has no style; subclasses add their own controls and layout.
		super(parent, SWT.NONE);
		this.context = context;
		this.dialogFactory = dialogFactory;
	}

	/**
	 * Returns the represented value.
	 * @return the represented value
	 */
	public abstract Object getValue();

	/**
	 * Parses the edited text and return the parsed value.
	 * @return the parsed value
	 */
	public abstract Object parseText();

	/**
	 * Set the represented value.
	 * @param value the value to be edited
	 */
	public abstract void setValue(Object value);

	/**
	 * Remembers the currently edited value of the editor.
	 * @param value the current value
	 */
	public void setCurrentValue(Object value) {
		// Only stores the reference; no widget is updated, so callers must refresh any shown text
		// themselves.
		currentValue = value;
	}

	/**
	 * Returns the currently edited value of the editor.
	 * @return the current value or 'null' if no current value is set
	 */
	public Object getCurrentValue() {
		return currentValue;
	}

	/**
	 * Returns a reference to the text widget.
	 * @return the text widget
	 */
	public abstract Text getText();

	/**
	 * Enables/disables input fields. Has to be overriden if the concrete class implements input
	 * fields.
	 * @param value is input locked
	 */
	public void setInputLocked(boolean value) {
	}

}
