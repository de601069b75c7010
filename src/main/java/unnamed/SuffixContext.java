package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;


/**
 * Collation name of a COLLATE expression: one any-name.
 */
public class SuffixContext extends ParserRuleContext {
	public SuffixContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
}
