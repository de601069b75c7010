package unnamed;

/**
 * The settings of one comparison: the source and the target collection.
 */
public class ComparisonConfig {
	private final CollectionRef source;
	private final CollectionRef target;

	public ComparisonConfig(final CollectionRef source, final CollectionRef target) {
		this.source = source;
		this.target = target;
	}

	public CollectionRef getSource() {
		return this.source;
	}

	public CollectionRef getTarget() {
		return this.target;
	}
}
