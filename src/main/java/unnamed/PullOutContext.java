package unnamed;

/**
 * Hands a pulled-out find command to the result consumer, which runs it through the driver.
 */
public class PullOutContext extends ResultPart {

	private final CollectionCommand command;

	public PullOutContext(CollectionCommand command) {
		super("Find", command, false, null);
		this.command = command;
	}

	public CollectionCommand getCommand() {
		return command;
	}

	@Override
	public String toString() {
		return "IntelliShellPullOutContext{} " + super.toString();
	}
}
