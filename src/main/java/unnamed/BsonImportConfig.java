/*
 * Describes a mongorestore import as its definitions, which the import runs one at a time, plus
 * whether the source is an archive and whether a failure stops the run.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * A mongorestore import of dump folders or archives, one run a definition.
 */
public class BsonImportConfig implements ImportConfig, OperationBatch {
	private final List<RestoreDefinition> definitions;
	private final boolean archive;
	private final boolean stopOnError;

	public BsonImportConfig(List<RestoreDefinition> definitions, boolean archive, boolean stopOnError) {
		this.definitions = definitions;
		this.archive = archive;
		this.stopOnError = stopOnError;
	}

	@Override
	public ImportFormat getFormat() {
		// An archive flag picks the archive format; otherwise the source is a dump folder.
		return archive ? ImportFormat.BSON_ARCHIVE : ImportFormat.BSON_FOLDER;
	}

	@Override
	public boolean isStopOnError() {
		return stopOnError;
	}

	@Override
	public Iterator<RestoreDefinition> iterator() {
		// Iteration goes over the caller's list itself, in its order.
		return definitions.iterator();
	}
}
