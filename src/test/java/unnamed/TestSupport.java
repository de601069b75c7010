package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;

/**
 * Set-up that the tests share: a saved connection to a local server, the main window connected to
 * one as the program connects it, and waiting for the UI thread's work.
 */
final class TestSupport {
	static ConnectionInfo connectionTo(String name, int port) {
		ConnectionInfo info = new ConnectionInfo();
		info.setName(name);
		info.setServers(new Server("127.0.0.1", port));
		return info;
	}

	/**
	 * An executable for the shell's or a tool's place: it prints its arguments on one line, then
	 * its input, a shell's print('x') as x.
	 */
	static Path echoingTool(Path folder) throws IOException {
		Path tool = folder.resolve("echoing-tool");
		Files.writeString(tool, "#!/bin/sh\necho \"$@\"\nexec sed -u \"s/^print('\\(.*\\)')\\$/\\1/\"\n");
		tool.toFile().setExecutable(true);
		return tool;
	}

	/** The window's controller, connected to the stand-in server on that port. */
	static ConnectionController connectWindow(AppWindow window, int port) {
		ConnectionController service = new ConnectionController(window);
		window.setConnectionService(service);
		window.setTreeInput(service.getServers());
		service.openConnection(connectionTo("stand-in", port), null, null);
		return service;
	}

	/** Runs the UI thread's work until the condition holds; fails after that many seconds. */
	static void waitFor(int seconds, BooleanSupplier condition) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}

	/** Drops the work that earlier tests left for windows they closed. */
	static void drainDisplay() {
		for (boolean more = true; more;) {
			try {
				more = Display.getDefault().readAndDispatch();
			} catch (SWTException e) {
				more = true;
			}
		}
	}
}
