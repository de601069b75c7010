package unnamed;

/**
 * Pages about the program's editions. Their addresses are not in the program's files.
 */
public enum AppLinks {
	ENTERPRISE_URI
}
