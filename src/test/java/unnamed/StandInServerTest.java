package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

import stubs.StandInMongoServer;

class StandInServerTest {

	@Test
	void driverInsertsAndFinds() {
		StandInMongoServer server = StandInMongoServer.start(0);
		try (MongoClient client = new MongoClient("127.0.0.1", server.getPort())) {
			DBCollection coll = client.getDB("test").getCollection("things");
			coll.insert(new BasicDBObject("name", "first").append("n", 1));
			assertEquals("first", coll.findOne(new BasicDBObject("n", 1)).get("name"));
		} finally {
			server.stop();
		}
	}
}
