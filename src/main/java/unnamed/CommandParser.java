/*
 * Works in two passes. tokenize splits the whole text into CommonTokens of six types of its own
 * and marks which tokens begin a line. parse then walks those tokens with a single cursor, pos,
 * shared by all the recursive methods. statement handles block keywords and expression statements;
 * operandOrToken, primary and postfix nest names, calls and member accesses; group takes any
 * bracketed span. add is the one place that links nodes and widens each node's start and stop
 * tokens.
 */
package unnamed;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNodeImpl;

/**
 * Parses shell script text (JavaScript, with shell helpers such as "use test") into the tree the
 * shell tab reads: under the root, one SourceElementContext per top-level statement, and in it the
 * calls (FunctionCallContext, MethodCallContext) and names (IdentifierContext). Bracketed groups,
 * member accesses and literals are plain ParserRuleContext nodes, everything else plain tokens.
 * A statement ends at ';', at the end of a block statement, or at a line break after which the
 * next line cannot continue it, as JavaScript inserts semicolons; so a chain continued on the
 * next line with ".limit(2)" stays one statement. Unbalanced text is taken as far as it goes.
 */
public class CommandParser {

	/**
	 * Token types used only by this parser's own tokens.
	 */
	private static final int NAME = 1, NUMBER = 2, STRING = 3, TEMPLATE = 4, REGEX = 5, PUNCTUATION = 6;

	// Words that are neither operands nor names of calls.
	private static final Set KEYWORDS = ImmutableSet.of("break", "case", "catch", "class", "const", "continue",
			"debugger", "default", "delete", "do", "else", "export", "extends", "finally", "for", "function", "if",
			"import", "in", "instanceof", "let", "new", "return", "switch", "throw", "try", "typeof", "var", "void",
			"while", "with", "yield", "await");

	// Longest first, so that the first match is the longest.
	private static final String[] PUNCTUATORS = {">>>=", "...", "===", "!==", "**=", "<<=", ">>=", ">>>", "&&=",
			"||=", "??=", "=>", "==", "!=", "<=", ">=", "&&", "||", "??", "?.", "++", "--", "+=", "-=", "*=", "/=",
			"%=", "&=", "|=", "^=", "**", "<<", ">>"};

	private static final Set ENDING_PUNCTUATION = ImmutableSet.of(")", "]", "}", "++", "--");

	// Tokens that start a new statement when they begin a line.
	private static final Set STARTING_PUNCTUATION = ImmutableSet.of("++", "--", "!", "~", "{", "}", ")", "]", ";");

	private static final Map CLOSERS = ImmutableMap.of("(", ")", "[", "]", "{", "}");

	private final String text;
	private final List<Token> tokens = new ArrayList<>();
	/**
	 * Bit i is set when a line break comes before token i; a break inside a block comment also
	 * counts.
	 */
	private final BitSet lineBreakBefore = new BitSet();
	/**
	 * Index of the next unread token; every method that consumes tokens advances it.
	 */
	private int pos;

	public CommandParser(String text) {
		this.text = text;
	}

	public ParsedCommand parse() {
		tokenize();
		ParserRuleContext root = new ParserRuleContext();
		while (pos < tokens.size()) {
			if (is(";")) { // empty statement
				pos++;
				continue;
			}
			SourceElementContext element = new SourceElementContext();
			statement(element);
			add(root, element);
		}
		return new ParsedCommand(root);
	}

	private void statement(ParserRuleContext into) {
		// Any token other than a NAME falls to the default case.
		String word = tokens.get(pos).getType() == NAME ? tokens.get(pos).getText() : "";
		switch (word) {
			case "if":
			case "for":
			case "while":
			case "with":
				add(into, next());
				if (is("await"))
					add(into, next());
				if (is("("))
					add(into, group());
				// The body is parsed into the same node, so if (a) b(); becomes one statement.
				if (pos < tokens.size())
					statement(into);
				if (word.equals("if") && is("else")) {
					add(into, next());
					if (pos < tokens.size())
						statement(into);
				}
				return;
			case "do":
				add(into, next());
				if (pos < tokens.size())
					statement(into);
				if (is("while")) {
					add(into, next());
					if (is("("))
						add(into, group());
				}
				if (is(";"))
					add(into, next());
				return;
			case "switch":
			case "try":
			case "class":
				// the head up to the body, then a try's catch and finally blocks
				add(into, next());
				// The head stops at ';' as well as '{', so a head without a body ends there.
				while (pos < tokens.size() && !is("{") && !is(";"))
					add(into, is("(") ? group() : next());
				if (is("{"))
					add(into, group());
				while (is("catch") || is("finally")) {
					add(into, next());
					if (is("("))
						add(into, group());
					if (is("{"))
						add(into, group());
				}
				return;
			case "function":
				add(into, function());
				return;
			default:
				if (is("{")) {
					add(into, group());
					return;
				}
		}
		int first = pos;
		while (pos < tokens.size()) {
			if (is(";")) {
				add(into, next());
				return;
			}
			// A line break ends the statement only when the previous token ends an operand and the
			// next one cannot continue it. With a = 1 and b = 2 on separate lines, 1 ends an
			// operand and b does not continue, so they are two statements. The pos > first check
			// makes every statement consume at least one token, so parse cannot loop.
			if (pos > first && lineBreakBefore.get(pos) && endsOperand(tokens.get(pos - 1)) && !continues(tokens.get(pos)))
				return;
			add(into, operandOrToken());
		}
	}

	private ParseTree operandOrToken() {
		Token t = tokens.get(pos);
		boolean operand;
		// Names are operands unless they are keywords, but function starts a function expression.
		// Among punctuation, only an opening bracket starts an operand. Literals always do.
		if (t.getType() == NAME)
			operand = !KEYWORDS.contains(t.getText()) || t.getText().equals("function");
		else if (t.getType() == PUNCTUATION)
			operand = CLOSERS.containsKey(t.getText());
		else
			operand = true;
		return operand ? postfix(primary()) : next();
	}

	private ParserRuleContext primary() {
		Token t = tokens.get(pos);
		if (t.getType() == NAME && t.getText().equals("function"))
			return function();
		if (t.getType() == PUNCTUATION)
			return group();
		if (t.getType() == NAME)
			return node(new IdentifierContext(), next());
		return node(new ParserRuleContext(), next());
	}

	private ParserRuleContext postfix(ParserRuleContext base) {
		while (pos < tokens.size()) {
			if ((is(".") || is("?.")) && pos + 1 < tokens.size() && tokens.get(pos + 1).getType() == NAME) {
				TerminalNodeImpl dot = next();
				IdentifierContext name = node(new IdentifierContext(), next());
				// For db.c.find(q): db becomes an IdentifierContext, .c wraps it in a member node,
				// and .find followed by ( wraps that node in a MethodCallContext with the dot, the
				// name and the argument group.
				base = is("(") ? node(new MethodCallContext(), base, dot, name, group()) : node(new ParserRuleContext(), base, dot, name);
			}
			else if (is("("))
				base = node(new FunctionCallContext(), base, group());
			else if (is("["))
				base = node(new ParserRuleContext(), base, group());
			else if (tokens.get(pos).getType() == TEMPLATE)
				base = node(new ParserRuleContext(), base, next());
			else
				break;
		}
		return base;
	}

	private ParserRuleContext function() {
		ParserRuleContext function = node(new ParserRuleContext(), next());
		// A '*' marks a generator, and the function name is optional.
		if (is("*"))
			add(function, next());
		if (pos < tokens.size() && tokens.get(pos).getType() == NAME)
			add(function, next());
		if (is("("))
			add(function, group());
		if (is("{"))
			add(function, group());
		return function;
	}

	/**
	 * A bracketed group: the opening token, its comma-separated items (each a node of its own) and the
	 * closing token.
	 */
	private ParserRuleContext group() {
		// The caller must stand on (, [ or {. The matching closer ends the group, and an unclosed
		// group runs to the last token.
		String close = (String) CLOSERS.get(tokens.get(pos).getText());
		ParserRuleContext group = node(new ParserRuleContext(), next());
		while (pos < tokens.size()) {
			if (is(close)) {
				add(group, next());
				break;
			}
			if (is(",")) {
				add(group, next());
				continue;
			}
			ParserRuleContext item = new ParserRuleContext();
			// Nested brackets are taken whole by operandOrToken, so only commas at this level
			// split items.
			while (pos < tokens.size() && !is(close) && !is(","))
				add(item, operandOrToken());
			add(group, item);
		}
		return group;
	}

	private boolean is(String tokenText) {
		return pos < tokens.size() && tokens.get(pos).getText().equals(tokenText);
	}

	private TerminalNodeImpl next() {
		return new TerminalNodeImpl(tokens.get(pos++));
	}

	/**
	 * Also decides, in tokenize, whether a '/' means division or starts a regex.
	 */
	private static boolean endsOperand(Token t) {
		switch (t.getType()) {
			case NAME:
				return !KEYWORDS.contains(t.getText());
			case PUNCTUATION:
				return ENDING_PUNCTUATION.contains(t.getText());
			default:
				return true;
		}
	}

	/**
	 * A token that begins a line continues the previous statement if it is a template, in,
	 * instanceof, or punctuation not in STARTING_PUNCTUATION, such as a leading '.'.
	 */
	private static boolean continues(Token t) {
		if (t.getType() == PUNCTUATION)
			return !STARTING_PUNCTUATION.contains(t.getText());
		return t.getType() == TEMPLATE || t.getText().equals("in") || t.getText().equals("instanceof");
	}

	private static <T extends ParserRuleContext> T node(T ctx, ParseTree... children) {
		for (ParseTree child : children)
			add(ctx, child);
		return ctx;
	}

	private static void add(ParserRuleContext parent, ParseTree child) {
		Token first;
		Token last;
		if (child instanceof TerminalNodeImpl) {
			parent.addChild((TerminalNodeImpl) child);
			first = last = ((TerminalNodeImpl) child).getSymbol();
		}
		else {
			ParserRuleContext ctx = (ParserRuleContext) child;
			ctx.parent = parent;
			parent.addChild(ctx);
			first = ctx.getStart();
			last = ctx.getStop();
		}
		// start comes from the first child only, while stop follows each added child, so a node
		// spans its first through its last token.
		if (parent.start == null)
			parent.start = first;
		parent.stop = last;
	}

	private void tokenize() {
		int n = text.length();
		int i = 0;
		boolean lineBreak = false;
		while (i < n) {
			char c = text.charAt(i);
			int start = i;
			int type;
			if (c == '\n' || c == '\r' || c == '\u2028' || c == '\u2029') {
				lineBreak = true;
				i++;
				continue;
			}
			if (Character.isWhitespace(c) || Character.isSpaceChar(c) || c == '\ufeff') {
				i++;
				continue;
			}
			// The comment stops before its line break, so that break still marks the next token.
			if (text.startsWith("//", i)) {
				while (i < n && text.charAt(i) != '\n' && text.charAt(i) != '\r')
					i++;
				continue;
			}
			if (text.startsWith("/*", i)) {
				int end = text.indexOf("*/", i + 2);
				end = end < 0 ? n : end + 2;
				lineBreak |= text.substring(i, end).indexOf('\n') >= 0;
				i = end;
				continue;
			}
			if (Character.isJavaIdentifierStart(c)) {
				while (i < n && Character.isJavaIdentifierPart(text.charAt(i)))
					i++;
				type = NAME;
			}
			else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(text.charAt(i + 1)))) {
				// In 1e-5 the sign after e belongs to the number. A hex literal takes no sign, so
				// 0x1e-5 ends before the minus.
				boolean hex = text.startsWith("0x", i) || text.startsWith("0X", i);
				i++;
				while (i < n) {
					char d = text.charAt(i);
					char before = text.charAt(i - 1);
					if (Character.isLetterOrDigit(d) || d == '.' || d == '_' || ((d == '+' || d == '-') && !hex && (before == 'e' || before == 'E')))
						i++;
					else
						break;
				}
				type = NUMBER;
			}
			else if (c == '"' || c == '\'' || c == '`') {
				i++;
				// A backslash skips the next character, so an escaped quote does not end the
				// literal. Only templates may cross a line break.
				while (i < n && text.charAt(i) != c && (c == '`' || text.charAt(i) != '\n'))
					i += text.charAt(i) == '\\' ? 2 : 1;
				if (i < n && text.charAt(i) == c)
					i++;
				// Skipping two characters after a trailing backslash can pass the end of the text;
				// this clamps i.
				i = Math.min(i, n);
				type = c == '`' ? TEMPLATE : STRING;
			}
			else if (c == '/' && (tokens.isEmpty() || !endsOperand(tokens.get(tokens.size() - 1)))) {
				// This branch runs only where no operand ends before the '/': after x = it starts
				// a regex, after a name it is division. A '/' inside [ ] does not end the pattern,
				// and the letters after the closing '/' are its flags.
				i++;
				boolean inClass = false;
				while (i < n && text.charAt(i) != '\n' && (inClass || text.charAt(i) != '/')) {
					if (text.charAt(i) == '[')
						inClass = true;
					else if (text.charAt(i) == ']')
						inClass = false;
					i += text.charAt(i) == '\\' ? 2 : 1;
				}
				if (i < n && text.charAt(i) == '/')
					i++;
				while (i < n && Character.isLetter(text.charAt(i)))
					i++;
				i = Math.min(i, n);
				type = REGEX;
			}
			else {
				i++;
				// Because PUNCTUATORS lists longer operators first, >>>= wins over >>= and >>. Any
				// other character becomes a one-character token.
				for (String p : PUNCTUATORS) {
					if (text.startsWith(p, start)) {
						i = start + p.length();
						break;
					}
				}
				type = PUNCTUATION;
			}
			CommonToken token = new CommonToken(type, text.substring(start, i));
			token.setStartIndex(start);
			token.setStopIndex(i - 1);
			token.setTokenIndex(tokens.size());
			if (lineBreak)
				lineBreakBefore.set(tokens.size());
			lineBreak = false;
			tokens.add(token);
		}
	}
}
