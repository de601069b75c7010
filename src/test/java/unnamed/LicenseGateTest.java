/*
 * Checks the free edition's gate: every ProductConstants feature and the enterprise edition check
 * are refused, and each refusal raises a dialog over the shell that closeDialogs closes and
 * records. Opening the license dialog is then expected to report one false change and leave the
 * license at Edition.CORE, creating nothing for a Request.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LicenseGateTest {
	private Display display;
	private Shell shell;
	private final List<String> dialogs = new ArrayList<>();
	private final Runnable closer = this::closeDialogs;

	@BeforeEach
	void openShell() {
		display = Display.getDefault();
		shell = new Shell(display);
		closeDialogs();
	}

	/** Closes every dialog over the shell as soon as it shows, noting its title. */
	private void closeDialogs() {
		for (Shell other : display.getShells()) {
			// Only dialogs parented to the test shell are counted, so other shells add no titles.
			if (other.getParent() == shell && !other.isDisposed()) {
				dialogs.add(other.getText());
				other.close();
			}
		}
		display.timerExec(50, closer);
	}

	@AfterEach
	void closeShell() {
		display.timerExec(-1, closer);
		shell.dispose();
	}

	@Test
	void freeEditionStopsTheGatedFeaturesAndNothingGrantsALicense() {
		for (ProductConstants feature : ProductConstants.values()) {
			assertFalse(AppUtils.checkFeature(shell, feature), feature.name());
		}
		assertFalse(AppUtils.requireEdition(shell, AppLinks.ENTERPRISE_URI));
		// Titles arrive in call order, the feature checks first and the edition check last.
		assertEquals(List.of("Compare/Sync", "Schema Explorer", "SQL Query", "Enterprise Edition"), dialogs);

		List<Boolean> changes = new ArrayList<>();
		LicenseManager.showLicense(shell, ToolKind.MEGA_SHELL, LicenseUserType.CommercialLicenseUser, changes::add);
		assertEquals(List.of(false), changes);
		assertEquals(Edition.CORE, AppUtils.getLicense().getEdition());
		assertNull(AppUtils.getLicense().create(new Request()));
	}
}
