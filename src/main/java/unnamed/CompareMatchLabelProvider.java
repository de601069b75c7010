package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The "Match on" column of the compare fields table: how the field is found in a document.
 */
class CompareMatchLabelProvider extends ColumnLabelProvider {

    CompareMatchLabelProvider(ComparisonConfigDialog dialog) {
    }

    @Override
    public String getText(Object element) {
        FieldType type = ((FieldMapping) element).fieldType;
        return type == null ? "" : type.getLabel();
    }
}
