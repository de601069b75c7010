/*
 * Turns a comparison task result into three lists of DiffEntry rows. The lists stay empty until
 * load runs, and each run clears and refills them. getAllEntriesSorted merges the three lists into
 * one new list in DiffEntryComparator order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.math3.util.Pair;

public class DiffResult {

	private final TaskResult comparison;
	private final List<DiffEntry> differingEntries=new ArrayList<>();
	private final List<DiffEntry> sourceOnlyEntries=new ArrayList<>();
	private final List<DiffEntry> targetOnlyEntries=new ArrayList<>();

	public DiffResult(TaskResult compare) {
		comparison=compare;
	}

	public List<DiffEntry> getDifferingEntries() {
		return differingEntries;
	}

	public List<DiffEntry> getSourceOnlyEntries() {
		return sourceOnlyEntries;
	}

	public List<DiffEntry> getTargetOnlyEntries() {
		return targetOnlyEntries;
	}

	public TaskResult getComparison(){
		return comparison;
	}

	public List<DiffEntry> getAllEntriesSorted(){
		List<DiffEntry> entries = new ArrayList<>(differingEntries.size() + sourceOnlyEntries.size() + targetOnlyEntries.size());
		entries.addAll(differingEntries);
		entries.addAll(sourceOnlyEntries);
		entries.addAll(targetOnlyEntries);
		// The sort is stable, so entries with equal text keep the differing, source-only,
		// target-only order in which they were added.
		Collections.sort(entries, new DiffEntryComparator(this));
		return entries;
	}

	/**
	 * Clearing first makes repeated calls replace the entries rather than append to them.
	 */
	public void load(){
		differingEntries.clear();
		sourceOnlyEntries.clear();
		targetOnlyEntries.clear();
		List<Pair<Object, Object>> differing = comparison.getDiffering();
		for(Pair<Object, Object> obj : differing) {
			differingEntries.add(new DiffEntry(SideFilter.DIFFERING, comparison.getConfig().getSource(),
				comparison.getConfig().getTarget(),
				obj.getFirst(), obj.getSecond()));
		}
		// Source-only rows carry no target value and target-only rows no source value. Every row
		// gets the same source and target references from the task's configuration.
		for(Object obj : comparison.getSourceOnly()) {
			sourceOnlyEntries.add(new DiffEntry(SideFilter.SOURCE_ONLY, comparison.getConfig().getSource(),
				comparison.getConfig().getTarget(), obj, null));
		}
		for(Object obj : comparison.getTargetOnly()) {
			targetOnlyEntries.add(new DiffEntry(SideFilter.TARGET_ONLY, comparison.getConfig().getSource(),
				comparison.getConfig().getTarget(), null, obj));
		}
	}
}
