/*
 * Turns each row of a JDBC ResultSet into a Document. Each column is looked up by its label in the
 * mapping, its value is converted by toBson and placed at its dotted path, and DocumentConverter
 * builds the result. hasNext reads one row ahead, and close releases the rows, then the statement,
 * then the connection.
 */
package unnamed;

import com.mongodb.BasicDBObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Date;
import java.util.Map;
import java.util.NoSuchElementException;

import lombok.SneakyThrows;
import org.bson.types.Decimal128;

/**
 * The rows of a SQL query as documents: each mapped column's value goes into its field (a dotted
 * path gives nested documents); unmapped columns are left out. Closing closes the rows, their
 * statement and its connection.
 */
public class RowSource implements ResultIterator {
	private final ResultSet rows;
	private final Map<String, String> mapping;
	/**
	 * Null means no row has been fetched for the next call; true or false is the cached answer of
	 * rows.next(), so repeated hasNext calls never skip a row.
	 */
	private Boolean ahead = null;

	public RowSource(ResultSet rows, Map<String, String> mapping) {
		this.rows = rows;
		this.mapping = mapping;
	}

	@Override
	@SneakyThrows
	public boolean hasNext() {
		if (ahead == null) {
			ahead = rows.next();
		}
		return ahead;
	}

	@Override
	@SneakyThrows
	public Document next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		// Clearing the cache makes the following hasNext advance the cursor.
		ahead = null;
		BasicDBObject document = new BasicDBObject();
		ResultSetMetaData meta = rows.getMetaData();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			String path = mapping.get(meta.getColumnLabel(i));
			if (path == null) {
				continue;
			}
			BasicDBObject parent = document;
			// For "a.b.c" the loop walks or creates the documents a and a.b, replacing any
			// non-document value already there, and the last key gets the value.
			String[] keys = path.split("\\.");
			for (int k = 0; k < keys.length - 1; k++) {
				if (!(parent.get(keys[k]) instanceof BasicDBObject)) {
					parent.put(keys[k], new BasicDBObject());
				}
				parent = (BasicDBObject) parent.get(keys[k]);
			}
			parent.put(keys[keys.length - 1], toBson(rows.getObject(i)));
		}
		return DocumentConverter.toDocument(document, "");
	}

	@SneakyThrows
	private static Object toBson(Object value) {
		if (value instanceof Date) {
			return new Date(((Date) value).getTime());
		}
		if (value instanceof BigDecimal) {
			return new Decimal128((BigDecimal) value);
		}
		if (value instanceof BigInteger) {
			// A bitLength below 64 fits a signed long: 2^63-1 has 63 bits and stays a long, while
			// 2^63 has 64 bits and becomes a Decimal128.
			if (((BigInteger) value).bitLength() < 64) {
				return ((BigInteger) value).longValue();
			}
			return new Decimal128(new BigDecimal((BigInteger) value));
		}
		if (value instanceof Short || value instanceof Byte) {
			return ((Number) value).intValue();
		}
		if (value instanceof Float) {
			return ((Float) value).doubleValue();
		}
		if (value instanceof Clob) {
			return ((Clob) value).getSubString(1, (int) ((Clob) value).length());
		}
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof byte[]) {
			return value;
		}
		return value.toString();
	}

	@Override
	public void close() throws Exception {
		// Statement and connection are fetched before rows.close, as a closed ResultSet may refuse
		// getStatement; the nested finally blocks close each one even if an earlier close throws.
		Statement statement = rows.getStatement();
		Connection connection = statement != null ? statement.getConnection() : null;
		try {
			rows.close();
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} finally {
				if (connection != null) {
					connection.close();
				}
			}
		}
	}
}
