package unnamed;

/**
 * The rows of the compare fields table: the entries of its FieldList.
 */
class CompareFieldContentProvider extends MatchFieldContentProvider {
    CompareFieldContentProvider(ComparisonConfigDialog dialog) {
        super(dialog);
    }
}
