package unnamed;

/**
 * The name column of the compare fields table.
 */
class CompareFieldLabelProvider extends MatchFieldLabelProvider {
    CompareFieldLabelProvider(ComparisonConfigDialog dialog) {
        super(dialog);
    }
}
