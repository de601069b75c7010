package unnamed;

/**
 * The name column of the ignored fields table.
 */
class IgnoredFieldLabelProvider extends MatchFieldLabelProvider {
    IgnoredFieldLabelProvider(ComparisonConfigDialog dialog) {
        super(dialog);
    }
}
