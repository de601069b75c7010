package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.pmw.tinylog.Logger;

/**
 * A running external tool. Its cleanup runnables run once, when the process ends or on cleanup(),
 * whichever comes first; one added later runs at once.
 */
public class ExternalProcess {
	private final Process process;
	private final String name;
	private final List<Runnable> runnables = new ArrayList<>();
	private boolean cleanedUp = false;

	public ExternalProcess(Process process, String name) {
		this.process = process;
		this.name = name;
		process.onExit().thenRun(this::cleanup);
	}

	public InputStream getInputStream() {
		return process.getInputStream();
	}

	public boolean isAlive() {
		return process.isAlive();
	}

	public void destroy() {
		process.destroy();
	}

	public String getName() {
		return name;
	}

	public void addRunnable(Runnable runnable) {
		synchronized (runnables) {
			if (!cleanedUp) {
				runnables.add(runnable);
				return;
			}
		}
		runnable.run();
	}

	public void cleanup() {
		List<Runnable> toRun;
		synchronized (runnables) {
			if (cleanedUp) {
				return;
			}
			cleanedUp = true;
			toRun = new ArrayList<>(runnables);
		}
		for (Runnable runnable : toRun) {
			try {
				runnable.run();
			} catch (Exception e) {
				Logger.warn(e, "Cleanup after {0} failed", name);
			}
		}
	}
}
