package unnamed;

/**
 * Decides whether a controller may change data.
 */
public interface AccessPolicy {
	boolean isReadOnly();
}
