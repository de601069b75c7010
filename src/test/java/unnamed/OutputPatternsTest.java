/*
 * Checks the size parser and the regular expressions that read lines of tool output.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class OutputPatternsTest {

	@Test
	void sizesAreReadInBinaryUnits() {
		// Units are binary: 1.5 KB is 1.5 × 1024 = 1536 bytes, 1 TB is 1024⁴ bytes, and B leaves
		// the number as it is.
		assertEquals(1536, OutputPatterns.parseSize("1.5", "KB"));
		assertEquals(1024L * 1024 * 1024 * 1024, OutputPatterns.parseSize("1", "TB"));
		assertEquals(7, OutputPatterns.parseSize("7", "B"));
	}

	@Test
	void toolLinesAreMatched() {
		Matcher failed = OutputPatterns.failedMessage.matcher("2020-01-01T10:00:00.000+0000\tFailed: can't connect");
		assertTrue(failed.matches());
		assertEquals("can't connect", failed.group("error"));

		// namespace and documentCount are pattern texts, joined here with whitespace to read a
		// line of the form "db.collection N documents".
		Matcher count = Pattern.compile(OutputPatterns.namespace + "\\s+" + OutputPatterns.documentCount).matcher("shop.orders 12 documents");
		assertTrue(count.matches());
		assertEquals("shop", count.group("db"));
		assertEquals("orders", count.group("collection"));
		assertEquals("12", count.group("numOfDocs"));
		assertFalse(OutputPatterns.number.matcher(".5").matches());
	}
}
