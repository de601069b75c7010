/*
 * Groups a source collection node, a data model, a duplicate-handling mode, a target name and
 * whether indexes are copied, all set once in the constructor.
 */
package unnamed;

class TargetDescriptor {
    final CollectionNode source;
    final DataModel action;
    final DuplicateHandling handling;
    final String targetName;
    final boolean copyIndexes;

    TargetDescriptor(CollectionNode source, DataModel action, DuplicateHandling handling, String targetName, boolean copyIndexes) {
        this.source = source;
        this.action = action;
        this.handling = handling;
        this.targetName = targetName;
        this.copyIndexes = copyIndexes;
    }
}
