/*
 * parse tries the patterns in a fixed order on a single line and calls exactly one listener
 * method, or none for a blank line. Because the first pattern that matches wins, failure and help
 * lines are checked before the progress and message forms. createBuilder only names the
 * mongorestore executable for a connection. The shared instance holds no state.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads mongorestore's output lines (after the time stamp) into LineListener events, and builds
 * the mongorestore command line for a connection. Progress is in bytes; without a known total
 * (gzip) mongorestore prints no bar and the maximum reads 0.
 */
public class LineParser implements ControllerHandler {
	private static final LineParser INSTANCE = new LineParser();

	/**
	 * A bar line: namespace, then current/max sizes, each a number with its own unit group, then a
	 * percentage in parentheses.
	 */
	static final Pattern progress = OutputParser.line(OutputPatterns.progressBar + "\\s*" + OutputPatterns.namespace + "\\s+"
			+ size("current") + "/" + size("max") + "\\s+\\(" + OutputPatterns.number + "%\\)");
	/**
	 * A namespace followed only by a size, with an optional time stamp; this is the form printed
	 * without a bar.
	 */
	static final Pattern count = Pattern.compile("^\\s*(?<datetime>\\S+\\s+)?(?<message>" + OutputPatterns.namespace + "\\s+" + size("current") + ")\\s*$");
	static final Pattern done = OutputParser.line("finished restoring " + OutputPatterns.namespace + " \\("
			+ OutputPatterns.documentCount + "(, " + OutputPatterns.digits + " failures?)?\\)");
	static final Pattern message = OutputParser.line("(reading metadata for|restoring indexes for collection|restoring) "
			+ OutputPatterns.namespace + "( from .*)?");

	/**
	 * Builds a number group named after the size and a unit group with "Unit" appended, for
	 * example current and currentUnit, so that size(Matcher, String) can read both back.
	 */
	private static String size(String name) {
		return OutputPatterns.named(OutputPatterns.number, name).pattern() + OutputPatterns.named(OutputPatterns.sizeUnit, name + "Unit").pattern();
	}

	/**
	 * Reads back the pair of groups that size(String) named and converts the number and unit into
	 * one long.
	 */
	private static long size(Matcher m, String name) {
		return OutputPatterns.parseSize(m.group(name), m.group(name + "Unit"));
	}

	public static LineParser instance() {
		return INSTANCE;
	}

	public ProcessBuilderFactory createBuilder(ConnectionInfo connectionInfo) {
		return new ProcessBuilderFactory("mongorestore", connectionInfo);
	}

	public static void parse(String line, LineListener listener) {
		Matcher m;
		if ((m = OutputPatterns.failedMessage.matcher(line)).matches()) {
			listener.fail(m.group("error"));
		} else if ((m = OutputPatterns.helpMessage.matcher(line)).matches()) {
			listener.fail(m.group("message"));
		} else if ((m = progress.matcher(line)).matches()) {
			listener.onProgress(m.group("db"), m.group("collection"), size(m, "current"), size(m, "max"));
		} else if ((m = count.matcher(line)).matches()) {
			// This form has no total, so 0 is passed as the maximum.
			listener.onProgress(m.group("db"), m.group("collection"), size(m, "current"), 0);
		} else if ((m = done.matcher(line)).matches()) {
			listener.onCollectionDone(m.group("db"), m.group("collection"), m.group("message"), Long.parseLong(m.group("numOfDocs")));
		} else if ((m = message.matcher(line)).matches()) {
			listener.onMessage(m.group("db"), m.group("collection"), m.group("message"));
		} else if (!line.trim().isEmpty()) {
			listener.onStatus(OutputParser.text(line));
		}
	}
}
