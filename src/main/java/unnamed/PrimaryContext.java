/*
 * Parse-tree node whose constructor only links it to its parent and invoking state.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;


/**
 * Column name: one any-name.
 */
public class PrimaryContext extends ParserRuleContext {
	public PrimaryContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
}
