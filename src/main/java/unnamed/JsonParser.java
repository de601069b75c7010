package unnamed;

import com.mongodb.BasicDBObject;

import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.math3.util.Pair;

/**
 * Reads documents written in JSON or in mongo shell syntax: unquoted field names, single quotes,
 * ObjectId("..."), NumberLong(5), ISODate("..."), new Date(0), /ab/i, { "$oid" : "..." }. The
 * syntax is checked here, so that an error carries its position; the values are then built by the
 * driver's JSON reader.
 */
public class JsonParser {

    private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
    private static final Pattern LITERAL = Pattern.compile("true|false|null|undefined|NaN|[-+]?Infinity|MinKey|MaxKey");

    private String text;
    private int pos;

    /**
     * The one document of the text.
     */
    public BasicDBObject parse(String json) {
        BasicDBObject document = new BasicDBObject();
        parse(json, document, 0, false);
        return document;
    }

    /**
     * Reads the document that starts at index start into document. With stream, the text may go
     * on with further documents, also as the elements of a JSON array: the separators around the
     * document are skipped.
     *
     * @return the index after the document and what was skipped after it, and whether a document
     *         was read (with stream, only separators may be left)
     */
    public Pair<Integer, Boolean> parse(String json, BasicDBObject document, int start, boolean stream) {
        text = json;
        pos = start;
        skip(stream);
        if (stream && pos == text.length()) {
            return new Pair<>(pos, false);
        }
        int begin = pos;
        if (peek() != '{') {
            throw error("Expected '{'");
        }
        object();
        int end = pos;
        skip(stream);
        if (pos < text.length() && !stream) {
            throw error("Unexpected text after the document");
        }
        try {
            document.putAll((Map) BasicDBObject.parse(text.substring(begin, end)));
        } catch (RuntimeException e) {
            throw new InputParseException(e.getMessage(), text, begin);
        }
        return new Pair<>(pos, true);
    }

    /**
     * Throws an InputParseException at the first error; with stream the text may hold several
     * documents.
     */
    public void parseChecked(String json, boolean stream) {
        if (!stream) {
            parse(json);
            return;
        }
        int index = 0;
        while (index < json.length()) {
            index = parse(json, new BasicDBObject(), index, true).getFirst();
        }
    }

    private InputParseException error(String message) {
        return new InputParseException(message, text, pos);
    }

    private char peek() {
        return pos < text.length() ? text.charAt(pos) : 0;
    }

    private void expect(char c) {
        skip(false);
        if (pos >= text.length()) {
            throw error("Unexpected end of input");
        }
        if (text.charAt(pos) != c) {
            throw error("Expected '" + c + "'");
        }
        pos++;
    }

    /**
     * Skips white space and, with separators, the ',', '[' and ']' between documents.
     */
    private void skip(boolean separators) {
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (!Character.isWhitespace(c) && !(separators && (c == ',' || c == '[' || c == ']'))) {
                return;
            }
            pos++;
        }
    }

    private void value() {
        skip(false);
        switch (peek()) {
            case 0:
                throw error("Unexpected end of input");
            case '{':
                object();
                break;
            case '[':
                list('[', ']');
                break;
            case '"':
            case '\'':
                string();
                break;
            case '/':
                regex();
                break;
            default:
                word();
        }
    }

    private void object() {
        pos++;
        skip(false);
        if (peek() == '}') {
            pos++;
            return;
        }
        do {
            skip(false);
            if (peek() == '"' || peek() == '\'') {
                string();
            } else if (name().isEmpty()) {
                throw error(pos < text.length() ? "Expected a field name" : "Unexpected end of input");
            }
            expect(':');
            value();
            skip(false);
        } while (next(','));
        expect('}');
    }

    /**
     * Array elements or constructor arguments: values separated by ',' up to the closing bracket.
     */
    private void list(char open, char close) {
        pos++;
        skip(false);
        if (peek() == close) {
            pos++;
            return;
        }
        do {
            value();
            skip(false);
        } while (next(','));
        expect(close);
    }

    private boolean next(char c) {
        if (peek() == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void string() {
        int begin = pos;
        char quote = text.charAt(pos++);
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '\\') {
                pos++;
            } else if (c == quote) {
                return;
            }
        }
        pos = begin;
        throw error("Unterminated string");
    }

    private void regex() {
        int begin = pos++;
        boolean inClass = false;
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '\\') {
                pos++;
            } else if (c == '[') {
                inClass = true;
            } else if (c == ']') {
                inClass = false;
            } else if (c == '/' && !inClass) {
                while (Character.isLetter(peek())) {
                    pos++;
                }
                return;
            }
        }
        pos = begin;
        throw error("Unterminated regular expression");
    }

    private String name() {
        int begin = pos;
        while (Character.isLetterOrDigit(peek()) || peek() == '_' || peek() == '$') {
            pos++;
        }
        return text.substring(begin, pos);
    }

    /**
     * A number, a literal such as true or MinKey, or a constructor call such as
     * new Date(0) or ObjectId("...").
     */
    private void word() {
        int begin = pos;
        while (Character.isLetterOrDigit(peek()) || "_$.+-".indexOf(peek()) >= 0) {
            pos++;
        }
        String word = text.substring(begin, pos);
        if (word.equals("new")) {
            skip(false);
            begin = pos;
            word = name();
            skip(false);
            if (word.isEmpty() || peek() != '(') {
                throw error("Expected a constructor");
            }
        }
        skip(false);
        if (peek() == '(' && Character.isLetter(word.isEmpty() ? 0 : word.charAt(0))) {
            list('(', ')');
        } else if (!NUMBER.matcher(word).matches() && !LITERAL.matcher(word).matches()) {
            pos = begin;
            throw error(word.isEmpty() ? "Unexpected character '" + peek() + "'" : "Unexpected '" + word + "'");
        }
    }
}
