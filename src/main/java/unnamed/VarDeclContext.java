package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;


/**
 * Database name before a table of a FROM clause: one any-name.
 */
public class VarDeclContext extends ParserRuleContext {
	public VarDeclContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
}
