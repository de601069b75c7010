/*
 * Orders DiffEntry objects by text. Each entry becomes its source value's string followed by its
 * target value's string, and the two strings are compared lexicographically.
 */
package unnamed;

import java.util.Comparator;

class DiffEntryComparator implements Comparator {
    final DiffResult owner;
    DiffEntryComparator(DiffResult diffResult){
        owner = diffResult;
    }
    public int compareEntries(DiffEntry e1, DiffEntry e2){
        // Null sides count as empty, so a source-only 5 and a target-only 5 both become "5" and
        // compare equal.
        String left=(e1.getSourceValue()==null?"":e1.getSourceValue().toString())+(e1.getTargetValue()==null?"":e1.getTargetValue().toString());
        String right=(e2.getSourceValue()==null?"":e2.getSourceValue().toString())+(e2.getTargetValue()==null?"":e2.getTargetValue().toString());
        return left.compareTo(right);
    }
    @Override
    public int compare(Object entry1, Object entry2){
        return compareEntries((DiffEntry) entry1, (DiffEntry) entry2);
    }
}
