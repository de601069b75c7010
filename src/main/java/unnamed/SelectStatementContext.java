/*
 * A parse-tree node with no getters or visitor hook of its own.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;


/**
 * RAISE function: its tokens.
 */
public class SelectStatementContext extends ParserRuleContext {
	public SelectStatementContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
}
