package unnamed;

/**
 * Web pages that the program points the user to.
 */
public enum AppLinks {
	ENTERPRISE_URI;
}
