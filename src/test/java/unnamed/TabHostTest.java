package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class TabHostTest {
	@Test
	void closingTabsToTheRightOfTheSecondOfFourLeavesTwo() {
		Shell shell = new Shell(Display.getDefault());
		try {
			TabHost host = new TabHost(shell);
			for (int i = 0; i < 4; i++) {
				ClosableTab tab = host.addTab(host.getContainer(), 0);
				tab.setShowClose(true);
				tab.setText("tab " + i);
			}
			List<ClosableTab> tabs = host.getTabs();
			host.showTab(tabs.get(1));

			host.closeRightOf(host.getActiveTab());

			assertEquals(List.of(tabs.get(0), tabs.get(1)), host.getTabs());
			assertSame(host, TabHost.findByShell(shell));
		} finally {
			shell.dispose();
		}
		assertTrue(TabHost.all().isEmpty());
	}
}
