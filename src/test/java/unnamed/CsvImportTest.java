/*
 * Imports a small CSV text into shop.people through DatabaseWriter on a connection to a freshly
 * started server, then reads the documents back with the plain driver.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import stubs.StandInMongoServer;

class CsvImportTest {

	@Test
	void csvRowsBecomeDocuments() throws Exception {
		StandInMongoServer server = StandInMongoServer.start(0);
		MongoDocumentService service = new MongoDocumentService();
		try {
			ServerConnection conn = service.openDocument(TestSupport.connectionTo("test", server.getPort()));
			// Two data rows: the dotted header addr.city becomes a nested addr document, numeric
			// text becomes 1 and 2.5, an empty note is left out, and the quoted field with doubled
			// quotes reads as a, "b".
			DatabaseWriter.create("name,n,addr.city,note\nfirst,1,Oslo,\n\"a, \"\"b\"\"\",2.5,Rome,x y\n", conn, "shop", "people").run();

			DBCollection people = ((MongoClient) conn.getClient()).getDB("shop").getCollection("people");
			assertEquals(2, people.count());
			DBObject first = people.findOne(new BasicDBObject("name", "first"));
			assertEquals(1, first.get("n"));
			assertEquals("Oslo", ((DBObject) first.get("addr")).get("city"));
			assertNull(first.get("note"));
			DBObject second = people.findOne(new BasicDBObject("name", "a, \"b\""));
			assertEquals(2.5, second.get("n"));
			assertEquals("x y", second.get("note"));
			service.close(conn);
		} finally {
			server.stop();
		}
	}
}
