package unnamed;

/**
 * The notification area of the main window.
 */
public interface LegacyLicense {
	/**
	 * Shows the text; an empty text hides the area. May be called from any thread.
	 */
	void setNotification(String text);
}
