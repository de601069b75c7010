package unnamed;

/**
 * Fields are final and assigned once in the constructor. The references are stored as passed.
 */
class TargetDescriptor {
    final CollectionNode model;
    final DataModel settings;
    final DuplicateHandling options;
    final String targetName;
    final boolean enabled;

    TargetDescriptor(CollectionNode model, DataModel settings, DuplicateHandling options, String targetName, boolean enabled) {
        this.model = model;
        this.settings = settings;
        this.options = options;
        this.targetName = targetName;
        this.enabled = enabled;
    }
}
