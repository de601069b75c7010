package unnamed;

import java.util.List;

/**
 * A JSON import: documents from each target's file or text into its collection.
 */
public class JsonImportConfig implements ImportConfig {
	private final List<ImportTarget> targets;

	public JsonImportConfig(List<ImportTarget> targets) {
		this.targets = targets;
	}

	@Override
	public ImportFormat getFormat() {
		return ImportFormat.JSON;
	}

	public List<ImportTarget> getTargets() {
		return targets;
	}
}
