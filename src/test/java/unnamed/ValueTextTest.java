/*
 * Checks how documents become text and how parse errors are located. The first test parses a
 * shell-syntax document, stores it on the in-memory server and reads it back. It then formats the
 * document in shell and strict modes and through the copy serializer. The other two tests check
 * the positions that the parser and the file validator report for bad input.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bson.BsonUndefined;
import org.bson.types.CodeWScope;
import org.bson.types.Symbol;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import stubs.StandInMongoServer;

class ValueTextTest {

	/** A document typed in shell syntax, stored and read back, as the JSON view and the copy menu show it. */
	@Test
	void jsonViewAndCopyGiveShellOrStrictText() {
		// The server is started with port 0 and the client uses the port read back from getPort.
		StandInMongoServer server = StandInMongoServer.start(0);
		DBObject stored;
		try (MongoClient client = new MongoClient("127.0.0.1", server.getPort())) {
			DBCollection coll = client.getDB("test").getCollection("types");
			coll.insert(new JsonParser().parse("{_id: ObjectId('5f0c1a2b3c4d5e6f7a8b9c0d'), i: 7, b: NumberLong(5),"
					+ " c: NumberDecimal(\"1.5\"), d: ISODate(\"2020-01-31T12:00:00Z\"), e: /ab/i, f: Timestamp(1, 2),"
					+ " g: BinData(0, \"AQID\"), min: MinKey, max: MaxKey, x: 1.5, s: 'it\"s', t: true, n: null,"
					+ " o: {p: [1, 'two']}, r: {$ref: 'coll', $id: 3}, code: {$code: 'f()'}}"));
			stored = coll.findOne();
		} finally {
			// The server is stopped before any formatting, so formatting and copying work only on
			// the fetched DBObject.
			server.stop();
		}
		// types the stand-in server does not store
		stored.put("sym", new Symbol("abc"));
		stored.put("cws", new CodeWScope("g()", new BasicDBObject("y", 1)));
		stored.put("u", new BsonUndefined());
		// Fields keep insertion order, so "z" is the last field and its line has no trailing
		// comma.
		stored.put("z", "end");
		Document doc = DocumentConverter.toDocument(stored, "");

		// In a text block, \s keeps the space after each comma or opening brace, which would
		// otherwise be stripped as trailing whitespace. The int 7 comes back as NumberInt(7), and
		// the date gains ".000".
		String shell = """
				{\s
				    "_id" : ObjectId("5f0c1a2b3c4d5e6f7a8b9c0d"),\s
				    "i" : NumberInt(7),\s
				    "b" : NumberLong(5),\s
				    "c" : NumberDecimal("1.5"),\s
				    "d" : ISODate("2020-01-31T12:00:00.000Z"),\s
				    "e" : /ab/i,\s
				    "f" : Timestamp(1, 2),\s
				    "g" : BinData(0, "AQID"),\s
				    "min" : MinKey,\s
				    "max" : MaxKey,\s
				    "x" : 1.5,\s
				    "s" : "it\\"s",\s
				    "t" : true,\s
				    "n" : null,\s
				    "o" : {
				        "p" : [ NumberInt(1), "two" ]
				    },\s
				    "r" : DBRef("coll", NumberInt(3)),\s
				    "code" : f(),\s
				    "sym" : Symbol("abc"),\s
				    "cws" : CodeWScope(
				        g(), {\s
				            "y" : NumberInt(1)
				        }
				    ),\s
				    "u" : undefined,\s
				    "z" : "end"
				}""";
		// Unlike the shell form, most typed values become $-keyed objects here. Symbol and
		// undefined read the same in both expected texts.
		String strict = """
				{\s
				    "_id" : { "$oid" : "5f0c1a2b3c4d5e6f7a8b9c0d" },\s
				    "i" : { "$numberInt" : "7" },\s
				    "b" : { "$numberLong" : "5" },\s
				    "c" : { "$numberDecimal" : "1.5" },\s
				    "d" : { "$date" : "2020-01-31T12:00:00.000Z" },\s
				    "e" : { "$regex" : "ab", "$options" : "i" },\s
				    "f" : { "$timestamp" : { "t" : 1, "i" : 2 } },\s
				    "g" : { "$binary" : "AQID", "$type" : "00" },\s
				    "min" : { "$minKey" : 1 },\s
				    "max" : { "$maxKey" : 1 },\s
				    "x" : 1.5,\s
				    "s" : "it\\"s",\s
				    "t" : true,\s
				    "n" : null,\s
				    "o" : {
				        "p" : [ { "$numberInt" : "1" }, "two" ]
				    },\s
				    "r" : { "$ref" : "coll", "$id" : { "$numberInt" : "3" } },\s
				    "code" : "f()",\s
				    "sym" : Symbol("abc"),\s
				    "cws" : { "$code" : "g()" , "$scope" : {\s
				            "y" : { "$numberInt" : "1" }
				        }
				     },\s
				    "u" : undefined,\s
				    "z" : "end"
				}""";
		assertEquals(shell, new ValueFormatter(false).format(doc).text);
		assertEquals(strict, new ValueFormatter(true).format(doc).text);
		// lineMetas has one entry per line of the shell text, which is 29 lines here.
		assertEquals(shell.split("\n").length, new ValueFormatter(false).format(doc).lineMetas.size());

		// copy document / field / value / value as text
		DocumentConverter converter = new DocumentConverter();
		// Copying the whole document gives the same text as the shell-mode formatter.
		assertEquals(shell, converter.serializer().serializeField(doc).text);
		assertEquals("\"b\" : NumberLong(5)", converter.serializer().serializeField(doc.getField("b")).text);
		assertEquals("/ab/i", converter.serializer().serialize(doc.getField("e"), FieldNameMode.FIELD_VALUE_ONLY).text);
		// The path "p.1" is resolved inside "o", and index 1 of the array is "two".
		Container two = ((ContainerFieldCopy) doc.getField("o")).findContainer("p.1");
		// With the full path name, the container's path gets the "o." prefix.
		assertEquals("\"o.p.1\" : \"two\"", converter.serializer().serialize(two, FieldNameMode.FIELD_WITH_FULL_PATHNAME).text);
		// toText gives the bare string without JSON escaping, and for an ObjectId it gives only
		// the hex digits.
		assertEquals("it\"s", converter.toText(doc.getField("s")));
		assertEquals("5f0c1a2b3c4d5e6f7a8b9c0d", converter.toText(doc.getField("_id")));
	}

	@Test
	void parserReportsWhereTheSyntaxError() {
		InputParseException end = assertThrows(InputParseException.class, () -> new JsonParser().parse("{i:"));
		// Position is a 0-based offset and column is 1-based. "{i:" ends at offset 3, so the error
		// is at column 4.
		assertEquals(3, end.getPosition());
		assertEquals(1, end.getLine());
		assertEquals(4, end.getColumn());

		InputParseException comma = assertThrows(InputParseException.class, () -> new JsonParser().parse("{\n  a: 1\n  b: 2\n}"));
		assertEquals("Expected '}'", comma.getMessage());
		assertEquals(3, comma.getLine());
		assertEquals(3, comma.getColumn());
	}

	/** Import validation reads a file of documents (here a JSON array) one document at a time. */
	@Test
	void validatorCountsDocumentsAndLocatesAnError(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("docs.json");
		Files.writeString(file, "[{a: 1}, {b: ObjectId(\"5f0c1a2b3c4d5e6f7a8b9c0d\")},\n{c: /x/i}]\n");
		FileJsonValidator validator = new FileJsonValidator(file.toString());
		validator.validate();
		// The three array elements are counted as documents, including the one after the line
		// break inside the array.
		assertEquals(3, validator.getDocumentCount());

		Files.writeString(file, "{a: 1}\n{b: }");
		FileJsonValidator invalid = new FileJsonValidator(file.toString());
		assertThrows(InputParseException.class, invalid::validate);
		// The position is a 0-based offset into the whole file. Offset 11 is the "}" where the
		// value of b was expected.
		assertTrue(invalid.getErrorMessage().startsWith("JSON parse error at position 11:"));
	}
}
