package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The documents a query returned, in the order they were read.
 */
public class QueryResult {
	private String name;
	private final List<Document> documents = Collections.synchronizedList(new ArrayList<>());

	public QueryResult(String name) {
		this.name = name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void add(Document document) {
		documents.add(document);
	}

	public int size() {
		return documents.size();
	}

	public Document getDocument(int index) {
		return documents.get(index);
	}

	public List<Document> getDocuments() {
		return new ArrayList<>(documents);
	}

	/**
	 * The top node of the result tree: its first document, or null when there is none.
	 */
	public Document getRootNode() {
		return documents.isEmpty() ? null : documents.get(0);
	}
}
