package unnamed;

import java.util.function.BiConsumer;

/**
 * Runs schema analyses and their reports. A report asks the handler to open a query tab on its
 * documents, with the query code.
 */
public class DocumentGenerator {
	private BiConsumer<DocumentSettings, String> reportHandler;

	public void setReportHandler(final BiConsumer<DocumentSettings, String> reportHandler) {
		this.reportHandler = reportHandler;
	}
}
