/*
 * Result part carrying a command's entire shell output, labelled Shell Output and marked complete.
 */
package unnamed;

public class RawShellOutputCommand extends ResultPart {

	public RawShellOutputCommand(ShellOutput output, ShellCommand command) {
		super("Shell Output", command, true, output);
	}

	@Override
	public String toString() {
		return "IntelliShellRawShellOutput{} " + super.toString();
	}
}
