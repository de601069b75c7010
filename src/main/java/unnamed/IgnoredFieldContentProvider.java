package unnamed;

/**
 * The rows of the ignored fields table: the entries of its FieldList.
 */
class IgnoredFieldContentProvider extends MatchFieldContentProvider {
    IgnoredFieldContentProvider(ComparisonConfigDialog dialog) {
        super(dialog);
    }
}
