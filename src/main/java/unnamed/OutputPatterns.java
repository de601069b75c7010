/*
 * Regex building blocks for parsing tool output lines. Larger patterns are composed by embedding
 * one Pattern's text in another, with named groups such as db, collection, numOfDocs, errorCode,
 * message and error. parseSize converts a number with a unit suffix to bytes.
 */
package unnamed;

import java.util.regex.Pattern;

public class OutputPatterns {
	public static final Pattern digits = Pattern.compile("[0-9]+");
	public static final Pattern number = Pattern.compile(digits + "([.][0-9]+)?");
	public static final Pattern datetimePrefix = Pattern.compile("(?<datetime>.*?)");
	
	public static final Pattern named(Pattern pattern, String name) {
		// The name must be a valid group name and appear only once in any pattern built from the
		// result, or compiling that pattern throws.
		return Pattern.compile("(?<" + name + ">" + pattern + ")");
	}
	
	/**
	 * Database names stop at a slash, dot, space, quote or dollar. With the lazy quantifiers, the
	 * first dot in namespace splits db from collection.
	 */
	public static final Pattern dbName = named(Pattern.compile("[^/\\. \"$]+?"), "db");
	public static final Pattern collectionName = named(Pattern.compile("[^$]+?"), "collection");
	public static final Pattern namespace = Pattern.compile(dbName + "[.]" + collectionName);
	
	public static final Pattern documentCount = Pattern.compile(named(digits, "numOfDocs") + "\\s+documents?");
	public static final Pattern progressBar = named(Pattern.compile("\\[#*[.]*\\]"), "progressBar");
	
	public static final Pattern sizeUnit = Pattern.compile("[KMGT]?[B]");
	/**
	 * Units are matched by first letter, ignoring case, in powers of 1024; anything else,
	 * including plain "B", gives 1.
	 */
	public static final long unitMultiplier(String unit) {
		unit = unit.toLowerCase();
		if (unit.startsWith("k")) {
			return 1024;
		}
		if (unit.startsWith("m")) {
			return 1024 * 1024;
		}
		if (unit.startsWith("g")) {
			return 1024 * 1024 * 1024;
		}
		if (unit.startsWith("t")) {
			// The long literal keeps 1024^4 from overflowing int.
			return 1024L * 1024 * 1024 * 1024;
		}
		return 1;
	}
	public static final long parseSize(String num, String unit) {
		// parseSize("1.5", "MB") is 1.5 × 1048576 = 1572864; any fraction of a byte is cut off by
		// the cast.
		return (long)(Double.parseDouble(num) * unitMultiplier(unit));
	}

	public static final Pattern errorCode = named(Pattern.compile("E[0-9]+"), "errorCode");
	
	
	/**
	 * Matches a whole line with any leading text before "Failed:". The text after "Failed:" is
	 * captured as error, and the text from "Failed:" on as message.
	 */
	public static final Pattern failedMessage = Pattern.compile("^\\s*" + datetimePrefix + "\\s*" + named(Pattern.compile("Failed:\\s*(?<error>.*?)"), "message") + "\\s*$");

	public static final Pattern helpMessage = Pattern.compile("^\\s*" + datetimePrefix + "\\s*" + named(Pattern.compile("try\\s'[a-zA-Z]+\\s--help'\\sfor\\smore\\sinformation"), "message") + "\\s*$");
}
