package unnamed;

import com.google.common.io.BaseEncoding;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The SQL flavours that SQL exports are written for and SQL imports read from: how names are
 * quoted, how a literal is written, the script's preamble and the type of a generated key.
 */
public enum SqlDialect {
	POSTGRESQL('"', "SET client_encoding = 'UTF8'", "BIGSERIAL"),
	MYSQL('`', "SET NAMES utf8mb4", "BIGINT AUTO_INCREMENT");

	private final char quote;
	final String preamble;
	final String generatedKey;

	SqlDialect(char quote, String preamble, String generatedKey) {
		this.quote = quote;
		this.preamble = preamble;
		this.generatedKey = generatedKey;
	}

	public Schema createSchema() {
		return new Schema(this);
	}

	String quote(String name) {
		return quote + name.replace(String.valueOf(quote), String.valueOf(quote) + quote) + quote;
	}

	/**
	 * A value of a script: NULL, TRUE/FALSE, a number, a time stamp in UTC, binary data in hex, or a
	 * string with its quotes (and for MySQL its backslashes) doubled.
	 */
	String literal(Object value) {
		if (value == null) {
			return "NULL";
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "TRUE" : "FALSE";
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		if (value instanceof Number) {
			return value.toString();
		}
		if (value instanceof Date) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return "'" + format.format((Date) value) + "'";
		}
		if (value instanceof byte[]) {
			String hex = BaseEncoding.base16().encode((byte[]) value);
			return this == POSTGRESQL ? "'\\x" + hex + "'" : "X'" + hex + "'";
		}
		String text = value.toString().replace("'", "''");
		return "'" + (this == MYSQL ? text.replace("\\", "\\\\") : text) + "'";
	}
}
