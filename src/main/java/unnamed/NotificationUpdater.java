package unnamed;

/**
 * Fills the notification area. No notification server is contacted: the area shows the licence
 * state of this installation.
 */
public class NotificationUpdater {
	private final String version;
	private final String operatingSystem;
	private final LegacyLicense area;

	public NotificationUpdater(final String version, final String operatingSystem, final LegacyLicense area) {
		this.version = version;
		this.operatingSystem = operatingSystem;
		this.area = area;
	}

	public void trigger() {
		if (area == null) {
			return;
		}
		final Licensable license = AppUtils.getLicense();
		final String state = license.isTrial() ? "Trial license" : license.getSettings().getTitle();
		area.setNotification(state + " - " + AppUtils.getName() + (version.isEmpty() ? "" : " " + version) + " on " + operatingSystem);
	}
}
