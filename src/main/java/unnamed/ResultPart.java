package unnamed;

import java.time.Duration;

/**
 * One piece of a command's result as the shell tab shows it: text, documents, an array or a cursor.
 */
public abstract class ResultPart {

	private final String label;
	private final ShellCommand command;
	private final boolean complete;
	private final ShellOutput output;
	private Duration duration;

	public ResultPart(String label, ShellCommand command, boolean complete, ShellOutput output) {
		this.label = label;
		this.command = command;
		this.complete = complete;
		this.output = output;
	}

	public String getLabel() {
		return label;
	}

	public ShellOutput getOutput() {
		return output;
	}

	public Duration getDuration() {
		return duration;
	}

	public void setDuration(Duration duration) {
		this.duration = duration;
	}

	@Override
	public String toString() {
		return "IntelliShellResultPart{" +
				"label='" + label + '\'' +
				", command=" + command +
				", complete=" + complete +
				", output=" + output +
				", duration=" + duration +
				'}';
	}
}
