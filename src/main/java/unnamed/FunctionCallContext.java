package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * A call of an expression that is not a member access: children are the called expression and
 * the argument list.
 */
public class FunctionCallContext extends ParserRuleContext {

	public ParserRuleContext baseExpression() {
		return (ParserRuleContext) getChild(0);
	}

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof MongoScriptListener)
			((MongoScriptListener) listener).visitFreeCall(this);
	}
}
