package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;


/**
 * Join clause: tables or subqueries joined by join operators, with their ON expressions.
 */
public class SwitchCaseContext extends ParserRuleContext {
	public SwitchCaseContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
}
