/*
 * Turns the text of a CharStream into ANTLR tokens, one per nextToken call. The constructor reads
 * the whole stream into a string. Each call looks at the character at pos and the one after it to
 * pick a branch, moves pos past the token and builds the token through make. make stamps a token
 * with the line and column where it starts, then walks its characters to move line and column on,
 * so tokens must be made in order. Keyword lookup relies on KEYWORDS being listed in the same
 * order as the values of the K_ constants.
 */
package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CommonTokenFactory;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.TokenFactory;
import org.antlr.v4.runtime.TokenSource;
import org.antlr.v4.runtime.misc.Interval;
import org.antlr.v4.runtime.misc.Pair;

/**
 * Splits SQL text into tokens. Token types follow the SQLite vocabulary the parse-tree contexts
 * read: punctuation 1-24, keywords in alphabetical order 25-148, then identifiers and literals.
 * Whitespace and comments go to the hidden channel.
 */
public class SqlLexer implements TokenSource {
	/**
	 * Punctuation and operator types; operator picks among them by the current and the next
	 * character.
	 */
	public static final int SCOL = 1, DOT = 2, OPEN_PAR = 3, CLOSE_PAR = 4, COMMA = 5, ASSIGN = 6, STAR = 7,
			PLUS = 8, MINUS = 9, TILDE = 10, PIPE2 = 11, DIV = 12, MOD = 13, LT2 = 14, GT2 = 15, AMP = 16,
			PIPE = 17, LT = 18, LT_EQ = 19, GT = 20, GT_EQ = 21, EQ = 22, NOT_EQ1 = 23, NOT_EQ2 = 24;

	/**
	 * Only some keywords get a constant, but each constant's value must equal K_ABORT plus that
	 * word's index in KEYWORDS, because the static block below assigns types by index.
	 */
	public static final int K_ABORT = 25, K_ALL = 29, K_ALTER = 30, K_ANALYZE = 31, K_AND = 32, K_AS = 33,
			K_ASC = 34, K_ATTACH = 35, K_BEGIN = 38, K_BETWEEN = 39, K_BY = 40, K_CASE = 42, K_CAST = 43,
			K_COLLATE = 45, K_COMMIT = 47, K_CREATE = 50, K_CROSS = 51, K_CURRENT_DATE = 52, K_CURRENT_TIME = 53,
			K_CURRENT_TIMESTAMP = 54, K_DELETE = 59, K_DESC = 60, K_DETACH = 61, K_DISTINCT = 62, K_DROP = 63,
			K_ELSE = 65, K_END = 66, K_ESCAPE = 67, K_EXCEPT = 68, K_EXISTS = 70, K_EXPLAIN = 71, K_FROM = 75,
			K_GLOB = 77, K_GROUP = 78, K_HAVING = 79, K_IN = 83, K_INDEX = 84, K_INDEXED = 85, K_INNER = 87,
			K_INSERT = 88, K_INTERSECT = 90, K_IS = 92, K_ISNULL = 93, K_JOIN = 94, K_LEFT = 96, K_LIKE = 97,
			K_LIMIT = 98, K_MATCH = 99, K_NATURAL = 100, K_NOT = 102, K_NOTNULL = 103, K_NULL = 104, K_OFFSET = 106,
			K_ON = 107, K_OR = 108, K_ORDER = 109, K_OUTER = 110, K_PLAN = 111, K_PRAGMA = 112, K_QUERY = 114,
			K_RAISE = 115, K_RECURSIVE = 116, K_REGEXP = 118, K_REINDEX = 119, K_RELEASE = 120, K_REPLACE = 122,
			K_ROLLBACK = 125, K_SAVEPOINT = 127, K_SELECT = 128, K_TABLE = 130, K_TEMP = 131, K_TEMPORARY = 132,
			K_THEN = 133, K_TRIGGER = 136, K_UNION = 137, K_UNIQUE = 138, K_UPDATE = 139, K_USING = 140,
			K_VACUUM = 141, K_VALUES = 142, K_VIEW = 143, K_VIRTUAL = 144, K_WHEN = 145, K_WHERE = 146, K_WITH = 147;

	/**
	 * These follow the last keyword type, which is K_ABORT + KEYWORDS.length - 1 = 148 for
	 * WITHOUT.
	 */
	public static final int IDENTIFIER = 149, NUMERIC_LITERAL = 150, BIND_PARAMETER = 151, STRING_LITERAL = 152,
			BLOB_LITERAL = 153, SINGLE_LINE_COMMENT = 154, MULTILINE_COMMENT = 155, SPACES = 156,
			UNEXPECTED_CHAR = 157;

	/** Statement prefix of this program, beside EXPLAIN; not an SQLite keyword. */
	public static final int K_VALIDATE = 158;

	/**
	 * Alphabetical and gap-free: inserting or removing a word shifts the type of every later
	 * keyword, and the K_ constants would no longer match.
	 */
	static final String[] KEYWORDS = {
			"ABORT", "ACTION", "ADD", "AFTER", "ALL", "ALTER", "ANALYZE", "AND", "AS", "ASC", "ATTACH",
			"AUTOINCREMENT", "BEFORE", "BEGIN", "BETWEEN", "BY", "CASCADE", "CASE", "CAST", "CHECK", "COLLATE",
			"COLUMN", "COMMIT", "CONFLICT", "CONSTRAINT", "CREATE", "CROSS", "CURRENT_DATE", "CURRENT_TIME",
			"CURRENT_TIMESTAMP", "DATABASE", "DEFAULT", "DEFERRABLE", "DEFERRED", "DELETE", "DESC", "DETACH",
			"DISTINCT", "DROP", "EACH", "ELSE", "END", "ESCAPE", "EXCEPT", "EXCLUSIVE", "EXISTS", "EXPLAIN", "FAIL",
			"FOR", "FOREIGN", "FROM", "FULL", "GLOB", "GROUP", "HAVING", "IF", "IGNORE", "IMMEDIATE", "IN", "INDEX",
			"INDEXED", "INITIALLY", "INNER", "INSERT", "INSTEAD", "INTERSECT", "INTO", "IS", "ISNULL", "JOIN", "KEY",
			"LEFT", "LIKE", "LIMIT", "MATCH", "NATURAL", "NO", "NOT", "NOTNULL", "NULL", "OF", "OFFSET", "ON", "OR",
			"ORDER", "OUTER", "PLAN", "PRAGMA", "PRIMARY", "QUERY", "RAISE", "RECURSIVE", "REFERENCES", "REGEXP",
			"REINDEX", "RELEASE", "RENAME", "REPLACE", "RESTRICT", "RIGHT", "ROLLBACK", "ROW", "SAVEPOINT", "SELECT",
			"SET", "TABLE", "TEMP", "TEMPORARY", "THEN", "TO", "TRANSACTION", "TRIGGER", "UNION", "UNIQUE",
			"UPDATE", "USING", "VACUUM", "VALUES", "VIEW", "VIRTUAL", "WHEN", "WHERE", "WITH", "WITHOUT"};

	/**
	 * Maps upper-case keyword text to its token type; nextToken looks words up here after
	 * upper-casing them.
	 */
	static final Map<String, Integer> KEYWORD_TYPES = new HashMap<>();
	static {
		// Index i gets type i + 25, so ABORT is 25 and ALL, at index 4, is 29.
		for (int i = 0; i < KEYWORDS.length; i++)
			KEYWORD_TYPES.put(KEYWORDS[i], i + K_ABORT);
		// VALIDATE is added outside the indexed range, so typeName and isName test for it
		// separately.
		KEYWORD_TYPES.put("VALIDATE", K_VALIDATE);
	}

	/**
	 * Kept only to answer getInputStream and getSourceName; all scanning reads text.
	 */
	private final CharStream input;
	private final String text;
	/**
	 * The (source, stream) pair handed to the factory with every token, so tokens can reach back
	 * to this lexer and the stream.
	 */
	private final Pair<TokenSource, CharStream> source;
	/**
	 * Replaceable through setTokenFactory; make uses whatever factory is current.
	 */
	private TokenFactory<?> factory = CommonTokenFactory.DEFAULT;
	/**
	 * Index into text of the next unread character.
	 */
	private int pos = 0;
	/**
	 * Line is 1-based and column 0-based; both describe the position at pos, and make keeps them
	 * in step with pos.
	 */
	private int line = 1;
	private int column = 0;

	public SqlLexer(CharStream input) {
		this.input = input;
		// An empty stream yields an empty string, so the first nextToken call returns EOF.
		this.text = input.size() > 0 ? input.getText(Interval.of(0, input.size() - 1)) : "";
		this.source = new Pair<>(this, input);
	}

	/** The display name of a token type, as error messages show it. */
	public static String typeName(int type) {
		// Keyword types map back to their text, for example 29 back to KEYWORDS[4], "ALL".
		if (type >= K_ABORT && type < K_ABORT + KEYWORDS.length)
			return KEYWORDS[type - K_ABORT];
		// Other types, including punctuation, print as their number, such as "5" for COMMA.
		return type == K_VALIDATE ? "VALIDATE" : type == Token.EOF ? "<EOF>" : String.valueOf(type);
	}

	@Override
	public Token nextToken() {
		// At the end every further call returns another EOF token at the same position.
		if (pos >= text.length())
			return make(Token.EOF, pos, Token.DEFAULT_CHANNEL);
		int start = pos;
		char c = text.charAt(pos);
		// The character after c, or '\0' at the end of the text so that every two-character test
		// below fails there.
		char n = pos + 1 < text.length() ? text.charAt(pos + 1) : '\0';
		int type;
		if (Character.isWhitespace(c)) {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
				pos++;
			return make(SPACES, start, Token.HIDDEN_CHANNEL);
		} else if (c == '-' && n == '-') {
			// The comment stops before the line break, which then starts the following SPACES
			// token.
			while (pos < text.length() && text.charAt(pos) != '\n' && text.charAt(pos) != '\r')
				pos++;
			return make(SINGLE_LINE_COMMENT, start, Token.HIDDEN_CHANNEL);
		} else if (c == '/' && n == '*') {
			// An unclosed block comment runs to the end of the text.
			int end = text.indexOf("*/", pos + 2);
			pos = end < 0 ? text.length() : end + 2;
			return make(MULTILINE_COMMENT, start, Token.HIDDEN_CHANNEL);
		} else if (Character.isLetter(c) || c == '_') {
			// x'...' is a blob only when the quote closes; otherwise quoted leaves pos alone and
			// the x is scanned as an ordinary word.
			if ((c == 'x' || c == 'X') && n == '\'' && quoted(pos + 1, '\'')) {
				type = BLOB_LITERAL;
			} else {
				// Word characters include digits, '_' and '$' after the first letter, so "a$1" is
				// one token.
				while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_' || text.charAt(pos) == '$'))
					pos++;
				// Upper-casing with Locale.ROOT keeps the lookup independent of the default
				// locale's case rules; "select" and "Select" both map to K_SELECT, and any other
				// word becomes an IDENTIFIER.
				type = KEYWORD_TYPES.getOrDefault(text.substring(start, pos).toUpperCase(Locale.ROOT), IDENTIFIER);
			}
		} else if (Character.isDigit(c) || (c == '.' && Character.isDigit(n))) {
			number();
			type = NUMERIC_LITERAL;
		} else if (c == '\'') {
			// For an unclosed string, quoted leaves pos unchanged, so the check after the branches
			// makes just the quote an UNEXPECTED_CHAR and scanning resumes after it.
			type = quoted(pos, '\'') ? STRING_LITERAL : UNEXPECTED_CHAR;
		} else if (c == '"' || c == '`') {
			// Double-quoted and backtick-quoted runs are identifiers, not strings.
			type = quoted(pos, c) ? IDENTIFIER : UNEXPECTED_CHAR;
		} else if (c == '[') {
			// A bracketed name ends at the first ']', with no escape for ']' inside it.
			int end = text.indexOf(']', pos);
			type = end < 0 ? UNEXPECTED_CHAR : IDENTIFIER;
			pos = end < 0 ? pos : end + 1;
		} else if (c == '?') {
			pos++;
			while (pos < text.length() && Character.isDigit(text.charAt(pos)))
				pos++;
			type = BIND_PARAMETER;
		} else if ((c == ':' || c == '@' || c == '$') && (Character.isLetter(n) || n == '_')) {
			pos++;
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'))
				pos++;
			type = BIND_PARAMETER;
		} else {
			type = operator(c, n);
		}
		// Every token other than EOF covers at least one character, so the lexer always advances
		// and cannot loop on one spot.
		if (pos == start)
			pos++;
		return make(type, start, Token.DEFAULT_CHANNEL);
	}

	/** Moves past a quoted run that starts at from, a doubled quote standing for one; false if it never closes. */
	private boolean quoted(int from, char quote) {
		// from is the index of the opening quote. In 'it''s' the doubled quote at i is skipped
		// with the one after it, and the quote after s closes the run, setting pos just past it.
		for (int i = from + 1; i < text.length(); i++) {
			if (text.charAt(i) == quote) {
				if (i + 1 < text.length() && text.charAt(i + 1) == quote) {
					i++;
					continue;
				}
				pos = i + 1;
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads digits, then an optional fraction, then an optional exponent; pos is left on the first
	 * character that is not part of the number.
	 */
	private void number() {
		while (pos < text.length() && Character.isDigit(text.charAt(pos)))
			pos++;
		if (pos < text.length() && text.charAt(pos) == '.') {
			pos++;
			while (pos < text.length() && Character.isDigit(text.charAt(pos)))
				pos++;
		}
		// The exponent is taken only when a digit follows the e and its optional sign: in "1e" and
		// "1e+" the number stops before the e, while "1.5e-3" is read whole.
		if (pos + 1 < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
			int exp = pos + 1;
			if (text.charAt(exp) == '+' || text.charAt(exp) == '-')
				exp++;
			if (exp < text.length() && Character.isDigit(text.charAt(exp))) {
				pos = exp;
				while (pos < text.length() && Character.isDigit(text.charAt(pos)))
					pos++;
			}
		}
	}

	private int operator(char c, char n) {
		// The first character is consumed before the switch, so two-character operators consume
		// only their second.
		pos++;
		switch (c) {
			case ';': return SCOL;
			case '.': return DOT;
			case '(': return OPEN_PAR;
			case ')': return CLOSE_PAR;
			case ',': return COMMA;
			case '*': return STAR;
			case '+': return PLUS;
			case '-': return MINUS;
			case '~': return TILDE;
			case '/': return DIV;
			case '%': return MOD;
			case '&': return AMP;
			case '|':
				// "||" is concatenation and a single "|" is bitwise or.
				if (n == '|') { pos++; return PIPE2; }
				return PIPE;
			case '=':
				// "=" and "==" get different types, ASSIGN and EQ.
				if (n == '=') { pos++; return EQ; }
				return ASSIGN;
			case '!':
				// A lone "!" is not an operator.
				if (n == '=') { pos++; return NOT_EQ1; }
				return UNEXPECTED_CHAR;
			case '<':
				if (n == '<') { pos++; return LT2; }
				if (n == '=') { pos++; return LT_EQ; }
				// "<>" is the second not-equal form, NOT_EQ2.
				if (n == '>') { pos++; return NOT_EQ2; }
				return LT;
			case '>':
				if (n == '>') { pos++; return GT2; }
				if (n == '=') { pos++; return GT_EQ; }
				return GT;
			default:
				return UNEXPECTED_CHAR;
		}
	}

	private Token make(int type, int start, int channel) {
		// Passing null text makes the token read its text from the stream through start and stop,
		// where stop is pos - 1. Line and column are taken before this token's characters are
		// counted, so they mark where the token starts.
		Token token = factory.create(source, type, null, channel, start, pos - 1, line, column);
		for (int i = start; i < pos; i++) {
			// Only '\n' starts a new line; a '\r' counts as one more column.
			if (text.charAt(i) == '\n') {
				line++;
				column = 0;
			} else {
				column++;
			}
		}
		return token;
	}

	@Override
	public int getLine() {
		return line;
	}

	@Override
	public int getCharPositionInLine() {
		return column;
	}

	@Override
	public CharStream getInputStream() {
		return input;
	}

	@Override
	public String getSourceName() {
		return input.getSourceName();
	}

	@Override
	public void setTokenFactory(TokenFactory<?> factory) {
		this.factory = factory;
	}

	@Override
	public TokenFactory<?> getTokenFactory() {
		return factory;
	}
}
