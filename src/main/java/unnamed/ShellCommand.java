package unnamed;

/**
 * One command of a request, numbered from 1 within it.
 */
public class ShellCommand {

	private final String text;
	private final CommandRequest topmostParent;
	private final int topmostParentIndex;
	private final boolean interpretedInShell;
	private int outputIndex;

	public ShellCommand(String text, CommandRequest topmostParent, int topmostParentIndex, boolean interpretedInShell) {
		this.text = text;
		this.topmostParent = topmostParent;
		this.topmostParentIndex = topmostParentIndex;
		this.interpretedInShell = interpretedInShell;
	}

	/**
	 * The whole request as its single command.
	 */
	public static ShellCommand fromRequest(CommandRequest request) {
		return new ShellCommand(request.getCommandText(), request, 1, false);
	}

	public String getText() {
		return text;
	}

	public CommandRequest getTopmostParent() {
		return topmostParent;
	}

	/**
	 * True when this command may change the shell's connection or session, so that it and every
	 * later command must run in the shell.
	 */
	public boolean isInterpretedInShell() {
		return interpretedInShell;
	}

	public void setOutputIndex(int outputIndex) {
		this.outputIndex = outputIndex;
	}

	@Override
	public String toString() {
		return "IntelliShellCommand{" +
				"text='" + text + '\'' +
				", topmostParentIndex=" + topmostParentIndex +
				", outputIndex=" + outputIndex +
				", interpretedInShell=" + interpretedInShell +
				'}';
	}
}
