package unnamed;

import java.util.function.Function;

/**
 * Script text the user asked to run, and the consumer that receives its result parts.
 */
public class CommandRequest {

	private final String commandText;
	private final boolean rawMode;
	private final Function resultConsumer;

	public CommandRequest(String commandText, boolean rawMode, Function resultConsumer) {
		this.commandText = commandText;
		this.rawMode = rawMode;
		this.resultConsumer = resultConsumer;
	}

	public String getCommandText() {
		return commandText;
	}

	/**
	 * The text sent to the shell in raw mode: the whole request, unsplit.
	 */
	public String getShellText() {
		return commandText;
	}

	public boolean isRawMode() {
		return rawMode;
	}

	public Function getResultConsumer() {
		return resultConsumer;
	}

	@Override
	public String toString() {
		return "IntelliShellRequest{rawMode=" + rawMode + ", commandText='" + commandText + "'}";
	}
}
