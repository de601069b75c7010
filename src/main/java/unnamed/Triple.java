package unnamed;

/**
 * Three values, e.g. skip, limit and start of a page, or the counts of a selection.
 */
public class Triple {
	public Object first;
	public Object second;
	public Object third;

	public Triple(Object first, Object second, Object third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
