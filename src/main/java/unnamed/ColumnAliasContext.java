package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;


/**
 * Column alias of a result column: one any-name.
 */
public class ColumnAliasContext extends ParserRuleContext {
	public ColumnAliasContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
}
