package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The name column of a field table of the comparison dialog.
 */
class MatchFieldLabelProvider extends ColumnLabelProvider {
    MatchFieldLabelProvider(ComparisonConfigDialog dialog) {
    }

    @Override
    public String getText(Object element) {
        return ((FieldMapping) element).fieldName;
    }
}
