package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits what the shell printed for one command into result parts, in order: documents printed one
 * after another, or as an array of documents the way the shell prints a cursor, become one part of
 * static documents; any other printed array an array part; the lines around them text parts. A
 * document or array is recognised where a line starts with '{' or '[' and the matching bracket
 * ends a line, when ShellJsonParser reads what lies between. Empty output gives one empty text part.
 */
public class ResultPartSplitter {

	private static final ShellJsonParser PARSER = new ShellJsonParser();

	public static List split(ShellOutput output, ShellCommand command) {
		String text = output.getText() == null ? "" : output.getText();
		List parts = new ArrayList();
		List documents = new ArrayList();
		StringBuilder lines = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			int next = lineAfter(text, i);
			int start = i;
			while (start < next && (text.charAt(start) == ' ' || text.charAt(start) == '\t'))
				start++;
			Object value = null;
			int end = start < next && (text.charAt(start) == '{' || text.charAt(start) == '[') ? closingEnd(text, start) : -1;
			if (end > 0 && text.substring(end, lineAfter(text, end)).trim().isEmpty()) {
				try {
					value = PARSER.parse(text.substring(start, end));
					next = lineAfter(text, end);
				} catch (RuntimeException e) {
					value = null; // not a value: stays text
				}
			}
			if (value == null) {
				addDocuments(parts, documents, command, output);
				lines.append(text, i, next);
			}
			else {
				addText(parts, lines, command, output);
				if (!(value instanceof List))
					documents.add(DocumentConverter.convert((DBObject) value, ""));
				else if (isDocumentList((List) value))
					for (Object document : (List) value)
						documents.add(DocumentConverter.convert((DBObject) document, ""));
				else {
					addDocuments(parts, documents, command, output);
					Container array = DocumentConverter.convert(new BasicDBObject("Array", value), "").getField("Array");
					parts.add(new StaticArrayCollection((ArrayField) array, command, true, output));
				}
			}
			i = next;
		}
		addText(parts, lines, command, output);
		addDocuments(parts, documents, command, output);
		if (parts.isEmpty())
			parts.add(new TextResultPart("", command, output));
		return parts;
	}

	private static boolean isDocumentList(List values) {
		for (Object value : values)
			if (!(value instanceof DBObject) || value instanceof List)
				return false;
		return !values.isEmpty();
	}

	private static void addText(List parts, StringBuilder lines, ShellCommand command, ShellOutput output) {
		String text = lines.toString().replaceAll("^(\\s*\\n)+|\\s+$", "");
		if (!text.isEmpty())
			parts.add(new TextResultPart(text, command, output));
		lines.setLength(0);
	}

	private static void addDocuments(List parts, List documents, ShellCommand command, ShellOutput output) {
		if (!documents.isEmpty())
			parts.add(new StaticDocumentCollection(new ArrayList(documents), command, true, output));
		documents.clear();
	}

	private static int lineAfter(String text, int from) {
		int newline = text.indexOf('\n', from);
		return newline < 0 ? text.length() : newline + 1;
	}

	/**
	 * The index just after the bracket that closes the one at start, skipping quoted strings; -1 if
	 * it is not closed.
	 */
	private static int closingEnd(String text, int start) {
		int depth = 0;
		for (int i = start; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\'') {
				for (i++; i < text.length() && text.charAt(i) != c; i++)
					if (text.charAt(i) == '\\')
						i++;
			}
			else if (c == '{' || c == '[')
				depth++;
			else if ((c == '}' || c == ']') && --depth == 0)
				return i + 1;
		}
		return -1;
	}
}
