package unnamed;

/**
 * Where the mongo shell executable of IntelliShell is found.
 */
public enum ShellMode {
	BUNDLED,
	ON_PATH,
	CUSTOM_PATH
}
