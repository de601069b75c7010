package unnamed;

/**
 * A thread with a name, as a daemon: background work such as the server updater never holds up
 * the program's exit.
 */
public class NamedThread extends Thread {
	public NamedThread(Runnable task, String name) {
		super(task, name);
		setDaemon(true);
	}
}
