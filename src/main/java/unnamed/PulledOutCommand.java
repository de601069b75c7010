/*
 * Base for shell commands run through the driver rather than the shell. It is created with shell
 * interpretation off and builds its collection call on demand from the stored factory.
 */
package unnamed;

public abstract class PulledOutCommand extends ShellCommand {
	
	private final CommandFactory collectionMethodCallCreator;

	public PulledOutCommand(CommandFactory collectionMethodCallCreator, String n, CommandRequest topmostParent, int topmostParentIndex) {
		super(n, topmostParent, topmostParentIndex, false);
		this.collectionMethodCallCreator = collectionMethodCallCreator;

	}

	public CollectionCall createCall(){
		return collectionMethodCallCreator.create();
	}
	
	@Override
	public String toString() {
		return "IntelliShellPulledOutCommand{" +
				"collectionMethodCallCreator=" + collectionMethodCallCreator +
				"} " + super.toString();
	}
}
