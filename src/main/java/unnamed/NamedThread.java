package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread with a name, as a daemon: background work such as the server updater never holds up
 * the program's exit.
 */
public class NamedThread extends Thread {
	public NamedThread(Runnable task, String name) {
		super(task, name);
		setDaemon(true);
	}

	/**
	 * Makes daemon threads named after the pool, numbered from 1.
	 */
	public static ThreadFactory threadFactory(String name) {
		AtomicInteger count = new AtomicInteger();
		return task -> new NamedThread(task, name + " " + count.incrementAndGet());
	}
}
