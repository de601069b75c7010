/*
 * Renders PostgreSQL CREATE TABLE and INSERT text from document fields. The fields are wrapped in
 * a TableSource, tableOf turns each field into a column, and the dialect's schema renders the
 * table and its rows. Values first pass through TypeConverter for their column's type, and
 * SchemaScanner widens column types across several documents.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class SqlScriptTest {

	@Test
	void tableAndInsertFollowTheFieldTypes() {
		Document doc = new Document();
		doc.addField(new Container(doc, "_id", BsonType.STRING, "k1"));
		doc.addField(new Container(doc, "name", BsonType.STRING, "O'Brien"));
		doc.addField(new Container(doc, "n", BsonType.NUMBER_INT, 7));
		doc.addField(new Container(doc, "when", BsonType.DATE, new Date(0)));
		TableSource source = new TableSource(SqlDialect.POSTGRESQL, "people", doc.getFields(), false, true, true);
		Schema schema = source.getDialect().createSchema();
		TableDefinition table = tableOf(source);
		// The primary key is added after the columns and appears as the table's last clause.
		table.addPrimaryKey("_id");
		schema.addTable(table);

		assertEquals("CREATE TABLE \"people\" (\n    \"_id\" TEXT,\n    \"name\" TEXT,\n    \"n\" INTEGER,\n    \"when\" TIMESTAMP,\n"
				+ "    PRIMARY KEY (\"_id\")\n);\n", schema.createTable("people", false).toSqlString());
		// A non-numeric string in n, converted for an INT32 column, renders as NULL.
		Container text = new Container(doc, "n", BsonType.STRING, "seven");
		// Quotes inside text are doubled, as in O''Brien, and Date(0) renders as the epoch
		// timestamp with milliseconds.
		assertEquals("INSERT INTO \"people\" (\"_id\", \"name\", \"n\", \"when\") VALUES ('k1', 'O''Brien', NULL, '1970-01-01 00:00:00.000');\n",
				schema.insertInto("people", List.of("_id", "name", "n", "when")).values(List.of(
						TypeConverter.convert(DataType.TEXT, doc.getField("_id")), TypeConverter.convert(DataType.TEXT, doc.getField("name")),
						TypeConverter.convert(DataType.INT32, text), TypeConverter.convert(DataType.TIMESTAMP, doc.getField("when")))).toSqlString());
	}

	@Test
	void columnTypesFitEveryValueSeenAndTextIsPlain() {
		Document first = new Document();
		first.addField(new Container(first, "_id", BsonType.NUMBER_INT, 1));
		first.addField(new Container(first, "price", BsonType.NUMBER_INT, 0));
		first.addField(new Container(first, "qty", BsonType.NULL, null));
		Document second = new Document();
		second.addField(new Container(second, "price", BsonType.NUMBER, 9.99));
		second.addField(new Container(second, "qty", BsonType.NUMBER_LONG, 5L));
		// The merged types fit every value seen: price as int then double gives DOUBLE PRECISION,
		// qty as null then long gives BIGINT, and _id, found only in the first document, stays
		// INTEGER.
		Document schema = SchemaScanner.buildSchema(List.of(first, second), false);
		TableSource source = new TableSource(SqlDialect.POSTGRESQL, "items", schema.getFields(), false, true, true);
		TableDefinition table = tableOf(source);
		Schema sql = source.getDialect().createSchema();
		sql.addTable(table);

		assertEquals("CREATE TABLE \"items\" (\n    \"_id\" INTEGER,\n    \"price\" DOUBLE PRECISION,\n    \"qty\" BIGINT\n);\n",
				sql.createTable("items", false).toSqlString());
		// An integer converted for a TEXT column becomes its decimal string.
		assertEquals("1", TypeConverter.convert(DataType.TEXT, first.getField("_id")).getValue());
	}

	private static TableDefinition tableOf(TableSource source) {
		TableDefinition table = new TableDefinition(source.tableName);
		// Columns follow the order of source.fields, which sets the column order in the CREATE
		// TABLE.
		for (Container field : source.fields) {
			SourceColumn column = source.describe(field);
			table.addColumn(column.name, column.type);
		}
		return table;
	}
}
