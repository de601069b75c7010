package unnamed;

/**
 * A {@code db.coll.find(...)} chain, run through the driver instead of the shell.
 */
public class CollectionCommand extends PulledOutCommand {

	public CollectionCommand(CommandFactory factory, String text, CommandRequest request, int index) {
		super(factory, text, request, index);
	}

	public CollectionCall toCommand() {
		return createCall();
	}

	@Override
	public String toString() {
		return "IntelliShellCollectionCommand{} " + super.toString();
	}
}
