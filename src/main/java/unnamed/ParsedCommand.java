package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * The parse tree of a shell script, as CommandParser builds it.
 */
public class ParsedCommand {

	private final ParserRuleContext parseTree;

	public ParsedCommand(ParserRuleContext parseTree) {
		this.parseTree = parseTree;
	}

	public ParserRuleContext getParseTree() {
		return parseTree;
	}
}
