package unnamed;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * The rows of a field table of the comparison dialog: the entries of its FieldList.
 */
class MatchFieldContentProvider implements IStructuredContentProvider {
    MatchFieldContentProvider(ComparisonConfigDialog dialog) {
    }

    @Override
    public Object[] getElements(Object input) {
        return ((List) input).toArray();
    }
}
