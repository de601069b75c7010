package unnamed;

import org.eclipse.swt.widgets.Text;

/**
 * Turns values into export text. An instance converts between the value of one type and the text
 * of an editor's field.
 */
public abstract class ValueConverter {
	/**
	 * The formatter of a text export: strict JSON for JSON_STRICT, else mongo shell syntax; both
	 * indent documents over several lines.
	 */
	public static Formatter createFormatter(ExportFormat format) {
		return new ValueFormatter(format == ExportFormat.JSON_STRICT);
	}

	/**
	 * The value as JSON text on one line, e.g. "text", 42 or {"a": 1}.
	 */
	public static String toText(Container field) {
		return FormatterFactory.getJsonWriter().serialize(DocumentConverter.toBson(field));
	}

	/**
	 * A string value as it is.
	 */
	public static String toPlainString(Container field) {
		return String.valueOf(field.getValue());
	}

	/**
	 * The value the text of the field stands for.
	 *
	 * @throws InputParseException when the text is no value of the type
	 */
	public abstract Object getValue(String input);

	/**
	 * The text the field shows for the value.
	 */
	public abstract String format(Object value);

	/**
	 * Starts serving the editor's text field: attaches to it, then activates.
	 */
	public void activate(Text text) {
		attachTo(text);
		activate();
	}

	/**
	 * Follows the changes of the text.
	 */
	public void attachTo(Text text) {
		text.addModifyListener(event -> onTextChanged());
	}

	public void activate() {
	}

	/**
	 * The editor is gone; what activate showed is taken away.
	 */
	public void deactivate() {
	}

	public void onTextChanged() {
	}
}
