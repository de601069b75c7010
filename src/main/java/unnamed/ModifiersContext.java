package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;


/**
 * WITH clause: its tokens and the selects of its common table expressions.
 */
public class ModifiersContext extends ParserRuleContext {
	public ModifiersContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
}
