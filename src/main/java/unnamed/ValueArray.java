/*
 * Wraps a mutable list of ValueWrapper elements, held in the inherited value field, and converts
 * it for the driver. getKey returns a fresh BasicDBList of each element's getKey result, so nested
 * ValueArrays become nested lists.
 */
package unnamed;

import com.mongodb.BasicDBList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

public class ValueArray extends ValueWrapper {
    public ValueArray(Collection ls) {
        this();
        this.addAll(ls);
    }

    public ValueArray() {
        super(new ArrayList());
    }

    public void addNode(ValueWrapper w) {
        ((List) value).add(w);
    }

    /**
     * Accepts a raw collection; get and toDbList cast elements to ValueWrapper, so other element
     * types fail with ClassCastException there.
     */
    public void addAll(Collection col) {
        ((List) value).addAll(col);
    }

    public void addAllFrom(ValueArray array) {
        addAll((Collection)array.value);
    }

    public int size() {
        return ((List) value).size();
    }

    public boolean isEmpty() {
        return ((List) value).isEmpty();
    }

    public ValueWrapper get(int i) {
        return (ValueWrapper) ((List) value).get(i);
    }

    public Stream stream() {
        return ((List) value).stream();
    }

    /**
     * For example, elements whose keys are 1 and "a" give [1, "a"]; the list is rebuilt on every
     * call.
     */
    public BasicDBList toDbList() {
        final BasicDBList result = new BasicDBList();
        ((List<ValueWrapper>) value).forEach(x -> result.add(x.getKey()));
        return result;
    }

    @Override
    public Object getKey() {
        return toDbList();
    }
}
