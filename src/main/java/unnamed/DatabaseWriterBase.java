package unnamed;

import com.mongodb.BasicDBObject;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * Reads CSV text into documents and hands each to writeDocument. The columns are named by the
 * header row with includeHeader, else by the option's fields ("field1", ... where those run out);
 * a dotted name gives a nested document. A cell is read as JSON text where it is one (42, true,
 * ObjectId("..."), {"a": 1}, "text"), else as a string; an empty cell is null with nullAsEmpty.
 */
public abstract class DatabaseWriterBase {
	protected final ReadableSource source;
	protected final CsvOptions options;
	private final JsonParser parser = new JsonParser();
	/**
	 * The number of records, or -2 when it is not counted.
	 */
	protected long totalCount = -2L;
	private long imported = 0L;

	protected DatabaseWriterBase(ReadableSource source, CsvOptions options) {
		this.source = source;
		this.options = options;
	}

	/**
	 * Prepares a run; with countRecords the source is read once first to count its records.
	 */
	protected void init(boolean countRecords) {
		imported = 0L;
		totalCount = -2L;
		if (countRecords) {
			try (CSVParser records = format().parse(source.getReader())) {
				totalCount = records.stream().count();
			} catch (IOException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
	}

	private CSVFormat format() {
		CSVFormat.Builder format = CSVFormat.EXCEL.builder().setDelimiter(options.delimiter).setQuote(options.quote);
		if (options.includeHeader) {
			format.setHeader().setSkipHeaderRecord(true);
		}
		return format.build();
	}

	public void run() throws InterruptedException {
		try (Reader reader = source.getReader(); CSVParser records = format().parse(reader)) {
			List<String> names = options.includeHeader ? records.getHeaderNames() : options.fields;
			for (CSVRecord record : records) {
				BasicDBObject document = new BasicDBObject();
				for (int i = 0; i < record.size(); i++) {
					put(document, i < names.size() ? names.get(i) : "field" + (i + 1), record.get(i));
				}
				writeDocument(DocumentConverter.toDocument(document, ""));
				imported++;
			}
		} catch (IOException | IllegalStateException e) {
			throw new InterruptedException("Couldn't read CSV from '" + source + "':\n" + e.getMessage());
		}
	}

	private void put(BasicDBObject document, String name, String cell) {
		String[] keys = name.split("\\.");
		BasicDBObject parent = document;
		for (int k = 0; k < keys.length - 1; k++) {
			if (!(parent.get(keys[k]) instanceof BasicDBObject)) {
				parent.put(keys[k], new BasicDBObject());
			}
			parent = (BasicDBObject) parent.get(keys[k]);
		}
		parent.put(keys[keys.length - 1], value(cell));
	}

	private Object value(String cell) {
		if (cell.isEmpty()) {
			return options.nullAsEmpty ? null : "";
		}
		try {
			BasicDBObject parsed = parser.parse("{\"v\": " + cell + "}");
			return parsed.size() == 1 ? parsed.get("v") : cell;
		} catch (RuntimeException e) {
			return cell;
		}
	}

	protected abstract void writeDocument(Document doc) throws InterruptedException;

	public long countImported() {
		return imported;
	}
}
