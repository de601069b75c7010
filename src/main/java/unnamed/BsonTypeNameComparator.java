package unnamed;

import java.util.Comparator;

/**
 * Orders types by their string representation.
 */
final class BsonTypeNameComparator implements Comparator<BsonType> {
    @Override
    public int compare(BsonType o1, BsonType o2) {
        // String.compareTo is case-sensitive, so upper-case names sort before lower-case ones. A
        // null type throws.
        return o1.toString().compareTo(o2.toString());
    }
}
