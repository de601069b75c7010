/*
 * Saves changed driver settings into an empty temporary data directory and checks that a fresh
 * load returns them; app.data.dir is swapped in before each test and restored after it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DriverSettingsTest {
	@TempDir
	Path dir;
	private String previousDir;

	@BeforeEach
	void useTempDir() {
		previousDir = System.getProperty("app.data.dir");
		System.setProperty("app.data.dir", dir.toString());
	}

	@AfterEach
	void restoreDir() {
		if (previousDir == null)
			System.clearProperty("app.data.dir");
		else
			System.setProperty("app.data.dir", previousDir);
	}

	@Test
	void changedSettingsAreReadBackAfterAReload() {
		DriverSettings settings = DriverSettings.load();
		// 50 is the page size expected while nothing has been saved yet.
		assertEquals(50, settings.getPageSize());
		settings.setPageSize(123);
		// Each flag is flipped instead of set to a fixed value, so the reload cannot pass by
		// returning the defaults.
		settings.setOpenInNewTab(!settings.isOpenInNewTab());
		settings.setAutoConnect(!settings.isAutoConnect());
		assertTrue(settings.save(null));

		DriverSettings reloaded = DriverSettings.load();
		assertEquals(123, reloaded.getPageSize());
		assertEquals(settings.isOpenInNewTab(), reloaded.isOpenInNewTab());
		assertEquals(settings.isAutoConnect(), reloaded.isAutoConnect());
		assertEquals(settings.isSchemaEnabled(), reloaded.isSchemaEnabled());
	}
}
