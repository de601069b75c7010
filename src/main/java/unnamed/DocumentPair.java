package unnamed;

/**
 * A compared pair: the _id of the document on each side (null where it is missing), whether the
 * user checked it for synchronization and whether it has been copied.
 */
public class DocumentPair {
	public Object sourceId;
	public Object targetId;
	public boolean checked;
	public boolean copied;
}
