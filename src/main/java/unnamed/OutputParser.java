/*
 * Each pattern matches a whole line, meaning the time stamp followed by a body captured as the
 * group "message". parse tries the patterns in a fixed order, and the first one that matches picks
 * the event. A line that no pattern matches goes to onUnparsed. The single shared instance also
 * supplies the command-line factory, with mongodump as the default executable.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads mongodump's output lines (after the time stamp) into OutputListener events, and builds the
 * mongodump command line for a connection.
 */
public class OutputParser implements ControllerHandler {
	private static final OutputParser INSTANCE = new OutputParser();

	/**
	 * A progress-bar line gives the namespace, the current and max counts, and a percentage that
	 * parse does not read.
	 */
	static final Pattern progress = line(OutputPatterns.progressBar + "\\s*" + OutputPatterns.namespace + "\\s+"
			+ OutputPatterns.named(OutputPatterns.digits, "current") + "/" + OutputPatterns.named(OutputPatterns.digits, "max")
			+ "\\s+\\(" + OutputPatterns.number + "%\\)");
	static final Pattern writing = line("writing " + OutputPatterns.namespace + " to .*");
	static final Pattern done = line("done dumping " + OutputPatterns.namespace + " \\(" + OutputPatterns.documentCount + "\\)");
	static final Pattern userRoles = line("dumping users and roles for " + OutputPatterns.dbName);
	static final Pattern oplog = line("writing captured oplog to .*");
	/**
	 * The "entr(y|ies)" ending lets a count of one match as well, as in "dumped 1 oplog entry".
	 */
	static final Pattern oplogDone = line("dumped " + OutputPatterns.named(OutputPatterns.digits, "numOfDocs") + " oplog entr(y|ies)");
	static final Pattern repair = line("repair cursor found " + OutputPatterns.documentCount + " in " + OutputPatterns.namespace);

	/**
	 * The pattern of a whole line: the time stamp, then the body as the group "message".
	 */
	static Pattern line(String body) {
		return Pattern.compile("^\\s*" + OutputPatterns.datetimePrefix + "\\s*(?<message>" + body + ")\\s*$");
	}

	/**
	 * This matches a leading year-month-day date, the rest of that non-blank token, and one blank
	 * after it. Lines that do not start that way are left as they are.
	 */
	private static final Pattern timestamp = Pattern.compile("^\\s*[0-9]{4}-[0-9]{2}-[0-9]{2}T\\S*\\s");

	/**
	 * The line without a leading time stamp, trimmed.
	 */
	static String text(String line) {
		return timestamp.matcher(line).replaceFirst("").trim();
	}

	public static OutputParser instance() {
		return INSTANCE;
	}

	public ProcessBuilderFactory createBuilder(ConnectionInfo connectionInfo) {
		return new ProcessBuilderFactory("mongodump", connectionInfo);
	}

	public static void parse(String line, OutputListener listener) {
		Matcher m;
		// The failure and help patterns are tried before the dump patterns.
		if ((m = OutputPatterns.failedMessage.matcher(line)).matches()) {
			listener.fail(m.group("error"));
		} else if ((m = OutputPatterns.helpMessage.matcher(line)).matches()) {
			listener.fail(m.group("message"));
		} else if ((m = progress.matcher(line)).matches()) {
			listener.onProgress(m.group("db"), m.group("collection"), Long.parseLong(m.group("current")), Long.parseLong(m.group("max")));
		} else if ((m = done.matcher(line)).matches()) {
			listener.onCollectionDone(m.group("db"), m.group("collection"), m.group("message"), Long.parseLong(m.group("numOfDocs")));
		} else if ((m = writing.matcher(line)).matches()) {
			listener.onMessage(m.group("db"), m.group("collection"), m.group("message"));
		} else if ((m = userRoles.matcher(line)).matches()) {
			listener.onUserRoles(m.group("db"));
		} else if ((m = oplog.matcher(line)).matches()) {
			// Oplog lines name no database, so the events get an empty database name and the
			// collection "$oplog".
			listener.onMessage("", "$oplog", m.group("message"));
		} else if ((m = oplogDone.matcher(line)).matches()) {
			listener.onCollectionDone("", "$oplog", m.group("message"), Long.parseLong(m.group("numOfDocs")));
		} else if ((m = repair.matcher(line)).matches()) {
			listener.onRepairCursor(m.group("db"), m.group("collection"), Long.parseLong(m.group("numOfDocs")));
		} else {
			// Matched lines keep the time stamp out of the message group; text gives unparsed
			// lines the same treatment.
			listener.onUnparsed(text(line));
		}
	}
}
