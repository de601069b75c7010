package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * A call of a named member: children are the receiver, '.', the method name and the argument list.
 */
public class MethodCallContext extends ParserRuleContext {

	public ParserRuleContext baseExpression() {
		return (ParserRuleContext) getChild(0);
	}

	public IdentifierContext methodName() {
		return (IdentifierContext) getChild(2);
	}

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof MongoScriptListener)
			((MongoScriptListener) listener).visitMethodCall(this);
	}
}
