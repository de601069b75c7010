package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.pmw.tinylog.Logger;

/**
 * A query as run on a collection: query, projection, sort, skip and limit. The queries run recently
 * (the history) and those the user starred (the bookmarks) are kept in two files of the program's
 * folder, for all collections together.
 */
public class QueryHistoryEntry {
	static final String HISTORY_FILE = "query-history.xml";
	static final String BOOKMARKS_FILE = "query-bookmarks.xml";
	/**
	 * The history keeps this many queries, the most recent first.
	 */
	static final int HISTORY_SIZE = 100;

	private static List<QueryHistoryEntry> history = new ArrayList<>();
	private static List<QueryHistoryEntry> bookmarks = new ArrayList<>();

	public String database = "";
	public String collectionName = "";
	public String query = "";
	public String projection = "";
	public String sort = "";
	public int skip;
	public int limit;

	/**
	 * Puts the entry at the top of the history; an equal entry further down is dropped.
	 */
	public void addToHistory() {
		synchronized (QueryHistoryEntry.class) {
			history.remove(this);
			history.add(0, this);
			while (history.size() > HISTORY_SIZE)
				history.remove(history.size() - 1);
		}
	}

	public void addToBookmarks() {
		synchronized (QueryHistoryEntry.class) {
			bookmarks.remove(this);
			bookmarks.add(0, this);
		}
	}

	public static synchronized void removeBookmark(QueryHistoryEntry entry) {
		bookmarks.remove(entry);
	}

	/**
	 * The bookmark equal to the entry, or null when it is not starred.
	 */
	public static synchronized QueryHistoryEntry findBookmark(QueryHistoryEntry entry) {
		int index = bookmarks.indexOf(entry);
		return index < 0 ? null : bookmarks.get(index);
	}

	public static synchronized void clearHistory() {
		history.clear();
	}

	/**
	 * The entries of the collection, the most recent first.
	 */
	public static synchronized List<QueryHistoryEntry> getHistory(String database, String collectionName) {
		return select(history, database, collectionName);
	}

	public static synchronized List<QueryHistoryEntry> getBookmarks(String database, String collectionName) {
		return select(bookmarks, database, collectionName);
	}

	private static List<QueryHistoryEntry> select(List<QueryHistoryEntry> entries, String database, String collectionName) {
		List<QueryHistoryEntry> result = new ArrayList<>();
		for (QueryHistoryEntry entry : entries)
			if (Objects.equals(entry.database, database) && Objects.equals(entry.collectionName, collectionName))
				result.add(entry);
		return result;
	}

	/**
	 * True when the query, projection or sort contains the text, ignoring case.
	 */
	public boolean matches(String text) {
		String lower = text.toLowerCase();
		return query.toLowerCase().contains(lower) || projection.toLowerCase().contains(lower) || sort.toLowerCase().contains(lower);
	}

	/**
	 * The entry on one line, e.g. {a: 1}  projection {b: 1}  sort {c: -1}  skip 5  limit 10.
	 */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(ShellSyntax.isEmptyDocument(query) ? "{}" : query.replaceAll("\\s+", " "));
		if (!ShellSyntax.isEmptyDocument(projection))
			text.append("  projection ").append(projection.replaceAll("\\s+", " "));
		if (!ShellSyntax.isEmptyDocument(sort))
			text.append("  sort ").append(sort.replaceAll("\\s+", " "));
		if (skip > 0)
			text.append("  skip ").append(skip);
		if (limit > 0)
			text.append("  limit ").append(limit);
		return text.toString();
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof QueryHistoryEntry))
			return false;
		QueryHistoryEntry entry = (QueryHistoryEntry) other;
		return Objects.equals(database, entry.database) && Objects.equals(collectionName, entry.collectionName) && Objects.equals(query, entry.query)
				&& Objects.equals(projection, entry.projection) && Objects.equals(sort, entry.sort) && skip == entry.skip && limit == entry.limit;
	}

	@Override
	public int hashCode() {
		return Objects.hash(database, collectionName, query, projection, sort, skip, limit);
	}

	public static synchronized void loadHistory() {
		history = load(HISTORY_FILE);
	}

	public static synchronized void loadBookmarks() {
		bookmarks = load(BOOKMARKS_FILE);
	}

	public static synchronized void saveHistory() {
		save(HISTORY_FILE, history);
	}

	public static synchronized void saveBookmarks() {
		save(BOOKMARKS_FILE, bookmarks);
	}

	private static XStream xstream() {
		XStream xstream = new XStream();
		xstream.allowTypes(new Class[] { QueryHistoryEntry.class });
		xstream.alias("query", QueryHistoryEntry.class);
		return xstream;
	}

	/**
	 * The entries of the file; none when it is missing or cannot be read.
	 */
	private static List<QueryHistoryEntry> load(String name) {
		Path path = AppUtils.getDataFile(name);
		if (path == null || !Files.exists(path))
			return new ArrayList<>();
		try (InputStream in = Files.newInputStream(path)) {
			return new ArrayList<>((List<QueryHistoryEntry>) xstream().fromXML(in));
		} catch (Exception e) {
			Logger.error(e, "Cannot read the queries of " + path);
			return new ArrayList<>();
		}
	}

	private static void save(String name, List<QueryHistoryEntry> entries) {
		Path path = AppUtils.getDataFile(name);
		if (path == null)
			return;
		try (OutputStream out = Files.newOutputStream(path)) {
			xstream().toXML(new ArrayList<>(entries), out);
		} catch (Exception e) {
			Logger.error(e, "Cannot write the queries to " + path);
		}
	}
}
