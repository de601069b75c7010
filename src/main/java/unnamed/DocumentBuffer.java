package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The documents of a result read so far: one unbroken run of the result set, from the first index
 * on. Pages shown from it need no new read.
 */
public class DocumentBuffer {
	private int firstIndex = 0;
	private final List<Document> documents = new ArrayList<>();

	public void clear() {
		documents.clear();
		firstIndex = 0;
	}

	/**
	 * Takes documents read from the given index on. They continue the buffer when they start where
	 * it ends, else they replace it.
	 */
	public void add(int index, List<Document> read) {
		if (documents.isEmpty() || index != getLastIndex() + 1) {
			documents.clear();
			firstIndex = index;
		}
		documents.addAll(read);
	}

	public boolean isEmpty() {
		return documents.isEmpty();
	}

	public List<Document> getDocuments() {
		return new ArrayList<>(documents);
	}

	public int getFirstIndex() {
		return firstIndex;
	}

	/**
	 * The index of the last document held; firstIndex - 1 when it holds none.
	 */
	public int getLastIndex() {
		return firstIndex + documents.size() - 1;
	}

	/**
	 * True when all count documents from index on are held.
	 */
	public boolean contains(int index, int count) {
		return index >= firstIndex && index + count - 1 <= getLastIndex();
	}

	/**
	 * How many of the count documents from index on are not held, when the buffer holds the
	 * beginning of that range: 10 for index 100 and count 50 with documents up to 139.
	 */
	public int getOverlap(int index, int count) {
		return Math.max(0, index + count - 1 - Math.max(getLastIndex(), index - 1));
	}

	/**
	 * Holds the new document in place of the old one; returns its index, or -1 when the old one is
	 * not held.
	 */
	public int replace(Document oldDocument, Document newDocument) {
		int position = documents.indexOf(oldDocument);
		if (position < 0)
			return -1;
		documents.set(position, newDocument);
		return firstIndex + position;
	}

	/**
	 * The held documents of the count documents from index on.
	 */
	public List<Document> getRange(int index, int count) {
		int from = Math.max(index, firstIndex) - firstIndex;
		int to = Math.min(index + count, getLastIndex() + 1) - firstIndex;
		return from >= to ? new ArrayList<>() : new ArrayList<>(documents.subList(from, to));
	}
}
