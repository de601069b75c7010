/*
 * Builds a query from the results: each Add click serializes the named field's selected value into
 * one condition and appends it to both the conditions list and the on-screen list. Run joins the
 * conditions inside braces, hands the text to the listener and makes it run again. The two lists
 * are always changed together, so their entries stay in step and clear must empty both.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The query builder under a query tab's results: conditions taken from the values selected in the
 * results, joined into the tab's query and run.
 */
public class ResultPanel extends Composite {
	private final ResultPanelListener listener;
	private final Text fieldText;
	private final Button addButton;
	private final org.eclipse.swt.widgets.List conditionList;
	private final List<String> conditions = new ArrayList<>();

	public ResultPanel(Composite parent, ResultPanelListener listener) {
		super(parent, SWT.NONE);
		this.listener = listener;
		// Four columns: the first row holds the label, the field text and two buttons; the
		// condition list spans three columns below, with the Run and Clear column beside it.
		setLayout(GridLayoutBuilder.swtDefaults().numColumns(4).create());

		new Label(this, SWT.NONE).setText("Field");
		fieldText = new Text(this, SWT.BORDER);
		fieldText.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
		addButton = new Button(this, SWT.PUSH);
		addButton.setText("Add Selected Value");
		addButton.addListener(SWT.Selection, event -> addCondition());
		Button closeButton = new Button(this, SWT.PUSH);
		closeButton.setText("Close");
		// Close only asks the listener to toggle its panel; the collected conditions are kept.
		closeButton.addListener(SWT.Selection, event -> listener.toggleExplainPanel());

		conditionList = new org.eclipse.swt.widgets.List(this, SWT.BORDER | SWT.V_SCROLL);
		conditionList.setLayoutData(GridDataBuilder.fillDefaults().span(3, 1).grab(true, true).create());
		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayout(GridLayoutBuilder.fillDefaults().numColumns(1).create());
		Button runButton = new Button(buttons, SWT.PUSH);
		runButton.setText("Run");
		runButton.addListener(SWT.Selection, event -> runQuery());
		Button clearButton = new Button(buttons, SWT.PUSH);
		clearButton.setText("Clear");
		// The Clear button also empties the field name, whereas a caller passing false keeps it.
		clearButton.addListener(SWT.Selection, event -> clear(true));
	}

	/**
	 * Values are taken from the tree and the table; the JSON view has no selected field.
	 */
	public void setStructuredView(boolean structured) {
		addButton.setEnabled(structured);
	}

	/**
	 * Removes the conditions, and the field name too when clearField is set.
	 */
	public void clear(boolean clearField) {
		conditions.clear();
		conditionList.removeAll();
		if (clearField) {
			fieldText.setText("");
		}
	}

	private void addCondition() {
		String name = fieldText.getText().trim();
		Container value = listener.findValue(name);
		// Null means the field of this name is not selected in the results, so no condition is
		// added.
		if (value == null) {
			Dialogs.openInformation(getShell(), "Query Builder", "Select the field '" + name + "' in the results first.");
			return;
		}
		// Path and value both go through the writer, giving writer output of the path, a colon and
		// a space, then writer output of the value.
		String condition = FormatterFactory.getWriter().serialize(value.getFieldPath()) + ": "
				+ FormatterFactory.getWriter().serialize(value.getValue());
		conditions.add(condition);
		conditionList.add(condition);
	}

	private void runQuery() {
		// Two conditions c1 and c2 give the text "{c1, c2}"; with none the text is "{}".
		listener.setQueryText("{" + String.join(", ", conditions) + "}");
		listener.onActivate();
	}
}
