/*
 * Result part wrapping a fixed list of documents that has already been fully read, such as the
 * documents built from aggregate explain output.
 */
package unnamed;

import java.util.List;

public class StaticDocumentCollection extends ResultPart {

	private final List documents;

	public StaticDocumentCollection(List documents, ShellCommand topmostParent, boolean complete, ShellOutput partOfOutput) {
		// The label is derived from the document count through countLabel, while the other
		// constructor uses the label it is given.
		super(CertificateUsageCodec.countLabel("Document", documents.size()), topmostParent, complete, partOfOutput);
		this.documents = documents;
	}

	public StaticDocumentCollection(List documents, String typeName, ShellCommand topmostParent, boolean complete, ShellOutput partOfOutput) {
		super(typeName, topmostParent, complete, partOfOutput);
		this.documents = documents;
	}

	public List getDocuments() {
		return documents;
	}

	@Override
	public String toString() {
		return "IntelliShellStaticDocumentCollection{" +
				"documents=" + documents +
				"} " + super.toString();
	}
}
