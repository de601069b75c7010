package unnamed;

import com.mongodb.BasicDBObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads one value written in shell syntax, as a script's arguments are written and the shell
 * prints results: documents with unquoted keys, single- or double-quoted strings, arrays, numbers,
 * ObjectId(...), ISODate(...), NumberLong(...), regular expressions and the other typed values.
 * Documents become BasicDBObject, arrays BasicDBList. A text that is not such a value (a variable,
 * an expression) throws org.bson.json.JsonParseException.
 */
public class ShellJsonParser {

	// The newer shell prints some typed values under other names than the driver's reader knows.
	// Quoted strings are matched too, so that their content is never rewritten.
	private static final Pattern NEWER_SHELL_FORMS = Pattern.compile("('(?:[^'\\\\]|\\\\.)*'|\"(?:[^\"\\\\]|\\\\.)*\")"
			+ "|\\b(Long|Int32|Decimal128)\\("
			+ "|\\bTimestamp\\(\\{\\s*t:\\s*(\\d+),\\s*i:\\s*(\\d+)\\s*\\}\\)"
			+ "|\\bBinary\\.createFromBase64\\(\\s*'([^']*)'\\s*(?:,\\s*(\\d+)\\s*)?\\)");

	public Object parse(String text) {
		return BasicDBObject.parse("{\"v\": " + toReaderForms(text) + "\n}").get("v");
	}

	private static String toReaderForms(String text) {
		Matcher m = NEWER_SHELL_FORMS.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String replacement;
			if (m.group(1) != null)
				replacement = m.group();
			else if (m.group(2) != null)
				replacement = (m.group(2).equals("Long") ? "NumberLong" : m.group(2).equals("Int32") ? "NumberInt" : "NumberDecimal") + "(";
			else if (m.group(3) != null)
				replacement = "Timestamp(" + m.group(3) + ", " + m.group(4) + ")";
			else
				replacement = "BinData(" + (m.group(6) == null ? "0" : m.group(6)) + ", '" + m.group(5) + "')";
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
