package unnamed;

/**
 * Text that the shell printed for one piece of input, with the index of that piece.
 */
public class ShellOutput {

	private final String text;
	private final int index;

	public ShellOutput(String text, int index) {
		this.text = text;
		this.index = index;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return "ShellOutput{index=" + index + ", text='" + text + "'}";
	}
}
