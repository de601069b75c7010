package unnamed;

/**
 * The default policy: reads and writes are allowed.
 */
public class FullAccess implements AccessPolicy {
	@Override
	public boolean isReadOnly() {
		return false;
	}
}
