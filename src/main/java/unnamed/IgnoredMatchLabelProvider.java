package unnamed;

/**
 * The "Match on" column of the ignored fields table.
 */
class IgnoredMatchLabelProvider extends CompareMatchLabelProvider {
    IgnoredMatchLabelProvider(ComparisonConfigDialog dialog) {
        super(dialog);
    }
}
