/*
 * Pairs a source descriptor with a target name, both held in final fields.
 */
package unnamed;

class SourceTarget {
    final SourceDescriptor source;
    final String targetName;

    SourceTarget(SourceDescriptor source, String targetName) {
        this.source = source;
        this.targetName = targetName;
    }
}
