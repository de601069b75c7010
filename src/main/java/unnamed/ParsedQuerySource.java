package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;

/**
 * An SQL statement that cannot be parsed or translated: the node it failed at, and the line and
 * column where that is in the text, which the message starts with.
 */
public class ParsedQuerySource extends RuntimeException {
	private final ParserRuleContext context;
	private int line;
	private int column;

	public ParsedQuerySource(String source, ParserRuleContext context, String message) {
		this(source, context, message, (Throwable) null);
	}

	public ParsedQuerySource(String source, ParserRuleContext context, String message, Throwable cause) {
		this(source, context, context != null ? context.getStart() : null, message, cause);
	}

	public ParsedQuerySource(String source, ParserRuleContext context, Throwable cause) {
		this(source, context, cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}

	/**
	 * A syntax error: the node being parsed, and the token it failed at.
	 */
	public ParsedQuerySource(String source, ParserRuleContext context, Token at, String message) {
		this(source, context, at, message, null);
	}

	private ParsedQuerySource(String source, ParserRuleContext context, Token at, String message, Throwable cause) {
		super(message, cause);
		this.context = context;
		this.line = at != null ? at.getLine() : 1;
		this.column = at != null ? at.getCharPositionInLine() : 0;
	}

	public ParserRuleContext getContext() {
		return context;
	}

	/**
	 * The line of the error, 1 for the first line of the text.
	 */
	public int getStartLine() {
		return line;
	}

	/**
	 * Moves the position from the parsed text into the text it was taken from: lines is the number
	 * of lines before it, and cpos, when not 0, the column (counted from 1) it starts at.
	 */
	public void adjustPosition(int lines, int cpos) {
		line += lines;
		if (cpos > 0)
			column += cpos - 1;
	}

	@Override
	public String getMessage() {
		return "line " + line + ":" + column + " " + super.getMessage();
	}
}
