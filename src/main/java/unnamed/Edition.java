package unnamed;

/**
 * The program's editions, from the free one up.
 */
public enum Edition {
	CORE,
	PRO,
	ENTERPRISE
}
