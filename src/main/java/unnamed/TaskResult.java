package unnamed;

import java.util.List;

import org.apache.commons.math3.util.Pair;

import lombok.Getter;

/**
 * The outcome of a comparison: the _id pairs of matched documents that differ, and the _ids of the
 * documents found on one side only.
 */
@Getter
public class TaskResult {
	private final ComparisonConfig config;
	private final List<Pair<Object, Object>> differing;
	private final List<Object> sourceOnly;
	private final List<Object> targetOnly;

	public TaskResult(final ComparisonConfig config, final List<Pair<Object, Object>> differing, final List<Object> sourceOnly,
			final List<Object> targetOnly) {
		this.config = config;
		this.differing = differing;
		this.sourceOnly = sourceOnly;
		this.targetOnly = targetOnly;
	}
}
