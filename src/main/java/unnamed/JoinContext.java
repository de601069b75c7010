package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;


/**
 * Compound operator between select cores: UNION [ ALL ], INTERSECT or EXCEPT.
 */
public class JoinContext extends ParserRuleContext {
	public JoinContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
}
