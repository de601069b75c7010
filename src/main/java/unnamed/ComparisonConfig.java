package unnamed;

import lombok.Getter;
import lombok.Setter;

/**
 * The settings of one comparison: the source and the target collection, whether documents are
 * matched on '_id' or on the match fields, which fields are compared (all, the compare fields
 * only, or all but the ignored fields) and how many source documents are read in one batch.
 */
@Getter
@Setter
public class ComparisonConfig {
	private final CollectionRef source;
	private final CollectionRef target;
	private boolean matchOnId;
	private FieldList matchFields;
	private CompareMode compareMode;
	private FieldList compareFields;
	private FieldList ignoredFields;
	private int batchSize = 1000;

	public ComparisonConfig(final CollectionRef source, final CollectionRef target, final boolean matchOnId, final FieldList matchFields,
			final CompareMode compareMode, final FieldList compareFields, final FieldList ignoredFields) {
		this.source = source;
		this.target = target;
		this.matchOnId = matchOnId;
		this.matchFields = matchFields;
		this.compareMode = compareMode;
		this.compareFields = compareFields;
		this.ignoredFields = ignoredFields;
	}

	public ComparisonConfig(final CollectionRef source, final CollectionRef target, final boolean matchOnId, final FieldList matchFields,
			final CompareMode compareMode, final FieldList compareFields, final FieldList ignoredFields, final int batchSize) {
		this(source, target, matchOnId, matchFields, compareMode, compareFields, ignoredFields);
		this.batchSize = batchSize;
	}
}
