/*
 * Orders BsonType values by comparing their toString results lexicographically; the stored host
 * plays no part in the comparison.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders types by their string representation.
 */
class BsonTypeNameOrderComparator implements Comparator<BsonType> {
    final ComparatorHost host;

    BsonTypeNameOrderComparator(ComparatorHost host) {
        this.host = host;
    }

    @Override
    public int compare(BsonType o1, BsonType o2) {
        return o1.toString().compareTo(o2.toString());
    }
}
