package unnamed;

/**
 * Options of a copy into another collection: what to do with documents whose _id is there already.
 */
public class CommonOptions implements ExportTarget {
	public DuplicateHandling options;
}
