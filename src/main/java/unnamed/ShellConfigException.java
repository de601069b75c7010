package unnamed;

/**
 * The mongo shell executable cannot be found where the settings say.
 */
public class ShellConfigException extends RuntimeException {
	private final String configuredPath;

	public ShellConfigException(final String message, final String configuredPath) {
		super(message);
		this.configuredPath = configuredPath;
	}

	/**
	 * The path set in the settings, or null when none is set.
	 */
	public String getConfiguredPath() {
		return this.configuredPath;
	}
}
