/*
 * Feeds mongodump log lines to OutputParser and mongorestore log lines to LineParser, each behind
 * the same timestamp prefix. Every listener callback is recorded as a string, so one list
 * comparison checks both the order and the content of the events.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ToolOutputParsersTest {
	/**
	 * The timestamp and padding that the tools put before each line; the parsers get lines with it
	 * attached.
	 */
	private static final String T = "2024-05-01T10:00:00.000+0000    ";

	@Test
	void mongodumpLinesBecomeEvents() {
		List<String> events = new ArrayList<>();
		OutputListener listener = new OutputListener() {
			public void onMessage(String db, String coll, String message) { events.add("message " + db + "|" + coll + "|" + message); }
			public void onProgress(String db, String coll, long current, long max) { events.add("progress " + db + "|" + coll + " " + current + "/" + max); }
			public void onCollectionDone(String db, String coll, String message, long count) { events.add("done " + db + "|" + coll + " " + count); }
			public void fail(String message) { events.add("fail " + message); }
			public void onUserRoles(String db) { events.add("roles " + db); }
			public void onUnparsed(String message) { events.add("unparsed " + message); }
			public void onRepairCursor(String db, String coll, long count) { events.add("repair " + db + "|" + coll + " " + count); }
		};
		for (String line : new String[] {"writing shop.order items to dump/shop/order items.bson",
				"[###########.............]  shop.order items  101/200  (50.5%)", "done dumping shop.order items (200 documents)",
				"dumping users and roles for shop", "writing captured oplog to dump/oplog.bson", "    dumped 3 oplog entries",
				"Failed: error connecting to host", "done"}) {
			// The namespace splits at its first dot, so a collection name with a space stays
			// whole. Oplog lines report an empty database and the $oplog collection, a Failed:
			// line loses that prefix, and a bare done matches nothing and reaches onUnparsed.
			OutputParser.parse(T + line, listener);
		}
		assertEquals(List.of("message shop|order items|writing shop.order items to dump/shop/order items.bson",
				"progress shop|order items 101/200", "done shop|order items 200", "roles shop",
				"message |$oplog|writing captured oplog to dump/oplog.bson", "done |$oplog 3", "fail error connecting to host",
				"unparsed done"), events);
	}

	@Test
	void mongorestoreLinesBecomeEvents() {
		List<String> events = new ArrayList<>();
		LineListener listener = new LineListener() {
			// This listener records only the namespace of a message, so the check ignores the
			// message text.
			public void onMessage(String db, String coll, String message) { events.add("message " + db + "|" + coll); }
			public void onProgress(String db, String coll, long current, long max) { events.add("progress " + db + "|" + coll + " " + current + "/" + max); }
			public void onCollectionDone(String db, String coll, String message, long count) { events.add("done " + db + "|" + coll + " " + count); }
			public void fail(String message) { events.add("fail " + message); }
			public void onStatus(String message) { events.add("status " + message); }
		};
		for (String line : new String[] {"restoring shop.orders from dump/shop/orders.bson",
				"[######..................]  shop.orders  1.5KB/6.0KB  (25.0%)", "shop.orders  2.00MB",
				"finished restoring shop.orders (200 documents, 0 failures)", "200 document(s) restored successfully. 0 document(s) failed to restore."}) {
			// Sizes are read in units of 1024: 1.5KB is 1536 and 6.0KB is 6144. A line with only a
			// namespace and 2.00MB gives 2097152 with a max of 0.
			LineParser.parse(T + line, listener);
		}
		assertEquals(List.of("message shop|orders", "progress shop|orders 1536/6144", "progress shop|orders 2097152/0",
				"done shop|orders 200", "status 200 document(s) restored successfully. 0 document(s) failed to restore."), events);
	}
}
