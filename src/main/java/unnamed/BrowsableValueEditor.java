package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Template class for all editor widgets that have to provide a browse dialog for editing their
 * values.
 *
 */
public class BrowsableValueEditor extends TextValueEditor {

	// controls
	protected Button browseButton;

	// converter information
	protected final BsonType valueType;


	/**
	 * Constructor.
	 * @param parent the parent widget
	 * @param converter the value converter
	 * @param valueType the value type supported by this editor
	 * @param context the service context
	 * @param dialogFactory the dialog factory
	 */
	public BrowsableValueEditor(Composite parent, ValueConverter converter, BsonType valueType,
			DumpService context, DialogFactory dialogFactory) {
		// The superclass constructor calls createControls(), so browseButton exists once it
		// returns.
		super(parent, converter, context, dialogFactory);
		this.valueType = valueType;
		// the controls are created before the value type is known
		browseButton.setEnabled(valueType != BsonType.NULL);
	}

	@Override
	protected void createControls() {
		// the root composite has a two columns - the text field and the browse button
		setLayout(GridLayoutBuilder.defaults().columns(2).equalWidth(false).margins(0, 0).create());
		// a single line text widget showing the value
		text = new Text(this, SWT.BORDER);
		// Centered vertically rather than filled, to share the two-column row with the button.
		text.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.CENTER)
				.grab(true, true).hint(SWT.DEFAULT, DisplayMetrics.scaleHeight(text.getLineHeight()))
				.create());
		text.setText("");
		// a button opening the dialog for editing the value
		browseButton = new Button(this, SWT.CENTER | SWT.FLAT);
		// The button keeps its preferred size, and the text column takes the remaining width.
		browseButton.setLayoutData(GridDataBuilder.defaults().align(SWT.RIGHT, SWT.CENTER)
				.grab(false, false).create());
		browseButton.setText("...");
		// This runs from the super constructor before valueType is assigned. valueType is still
		// null here, so the button is always enabled until the constructor sets it again.
		browseButton.setEnabled(valueType != BsonType.NULL);
		// click listener opening the dialog and delivering the entered value
		browseButton.addSelectionListener(new BrowseClickHandler(this));
	}

}
