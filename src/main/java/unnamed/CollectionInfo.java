/*
 * Holds a collection's full name, the comparisons set up for it, and untyped source and target
 * details, all given at construction. Every field is final, so changing any of them needs a new
 * instance.
 */
package unnamed;

import java.util.List;

/**
 * A collection chosen for comparison, with the comparisons set up for it.
 */
public class CollectionInfo {
	private final String fullName;
	private final List<ComparisonConfig> comparisonConfigs;
	private final Object sourceInfo;
	private final Object targetInfo;

	public CollectionInfo(final String fullName, final List<ComparisonConfig> comparisonConfigs, final Object sourceInfo, final Object targetInfo) {
		this.fullName = fullName;
		this.comparisonConfigs = comparisonConfigs;
		this.sourceInfo = sourceInfo;
		this.targetInfo = targetInfo;
	}

	public String getFullName() {
		return this.fullName;
	}

	public List<ComparisonConfig> getComparisonConfigs() {
		return this.comparisonConfigs;
	}

	public Object getSourceInfo() {
		return this.sourceInfo;
	}

	public Object getTargetInfo() {
		return this.targetInfo;
	}
}
