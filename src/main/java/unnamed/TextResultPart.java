/*
 * Carries a shell command's plain-text output as a result part labelled "Text", keeping the text
 * for getText and toString.
 */
package unnamed;

public class TextResultPart extends ResultPart {

	private final String text;

	public TextResultPart(String text, ShellCommand command, ShellOutput output) {
		super("Text", command, true, output);
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return "IntelliShellTextResultPart{text='" + text + "'} " + super.toString();
	}
}
