package unnamed;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Configurator;
import org.pmw.tinylog.Level;
import org.pmw.tinylog.Logger;
import org.pmw.tinylog.writers.ConsoleWriter;

/**
 * Starts the program: the main window with the connection service, until the window closes.
 */
public class Main {
	public static void main(final String[] args) {
		Configurator.defaultConfig().writer(new ConsoleWriter()).level(Level.INFO).activate();
		Logger.info("Starting {0} {1}", AppUtils.getName(), AppUtils.getAppVersion());
		final Display display = new Display();
		final AppWindow window = new AppWindow(display);
		final ConnectionController service = new ConnectionController(window);
		window.setConnectionService(service);
		window.connectionAdapter = service.getConnectionManager();
		window.setNavigator(new DocumentGenerator());
		window.setTreeInput(service.getServers());
		// A window opened without a size set waits, where no window manager answers (Xvfb), for a
		// resize before it lays out again: the views it fills later would show no rows.
		window.getShell().setSize(window.getShell().getSize());
		window.open();
		while (!window.getShell().isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		DocsViewController.shutdownExecutors();
		service.closeConnections();
		display.dispose();
	}
}
