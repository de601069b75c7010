package unnamed;

/**
 * Runs a shell tab's commands in the external shell process. Only the type is written yet (see
 * CommandExecutor for the constructor, execute and destroy it is called with).
 */
public class ShellExecutor {
}
