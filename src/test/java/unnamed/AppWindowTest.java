/*
 * Each test gets a new AppWindow, and closeDialogs, rescheduling itself every 50 ms on the display
 * timer, notes the title of each other shell that shows and closes it, so no modal dialog blocks a
 * test. closeWindow cancels that timer before disposing the window.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AppWindowTest {
	private Display display;
	private AppWindow window;
	private final List<String> dialogs = new ArrayList<>();
	private final Runnable closer = this::closeDialogs;

	@BeforeEach
	void openWindow() {
		display = Display.getDefault();
		window = new AppWindow(display);
		closeDialogs();
	}

	/** Closes every dialog over the window as soon as it shows, noting its title. */
	private void closeDialogs() {
		for (Shell other : display.getShells()) {
			if (other != window.getShell() && !other.isDisposed()) {
				dialogs.add(other.getText());
				other.close();
			}
		}
		// The same Runnable object is scheduled each time so that timerExec(-1, closer) in
		// closeWindow can cancel it; a new method reference would be a different object.
		display.timerExec(50, closer);
	}

	@AfterEach
	void closeWindow() {
		display.timerExec(-1, closer);
		window.getShell().dispose();
	}

	@Test
	void closingTabsToTheRightOfTheSecondOfFourLeavesTwo() {
		TabHost host = window.tabFolder;
		List<String> disposed = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			ClosableTab tab = host.addTab(host.getContainer(), 0);
			tab.setShowClose(true);
			tab.setText("tab " + i);
			tab.setControl(new Composite(host.getContainer(), SWT.NONE));
			tab.getControl().addDisposeListener(e -> disposed.add(tab.getText()));
		}
		List<ClosableTab> tabs = host.getTabs();
		host.showTab(tabs.get(1));

		// With tab 1 current, tabs 2 and 3 are closed and their panels disposed, leaving tabs 0
		// and 1.
		window.closeTabsToRight(host);

		assertEquals(List.of(tabs.get(0), tabs.get(1)), host.getTabs());
		assertEquals(List.of("tab 2", "tab 3"), disposed, "the closed tabs' panels are disposed");
		assertSame(host, TabHost.findByShell(window.getShell()));
	}

	@Test
	void theFreeEditionStopsCompareSchemaAndSqlAtTheirGates() {
		window.compareAndSync();
		window.openSchemaExplorer();
		window.openSqlEditor(window.tabFolder, null, "db", "coll");

		// Each gated feature shows exactly one dialog, noted in call order, and none opens a tab.
		assertEquals(List.of("Compare/Sync", "Schema Explorer", "SQL Query"), dialogs);
		assertTrue(window.tabFolder.getTabs().isEmpty());
	}
}
