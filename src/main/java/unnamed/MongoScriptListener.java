package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Listener over a shell script's parse tree (see CommandParser): a walk calls visitFreeCall for
 * each call on a plain expression, such as connect(...) or new Mongo(...), and visitMethodCall for
 * each call of a named member, such as db.auth(...).
 */
public abstract class MongoScriptListener implements ParseTreeListener {

	public void visitFreeCall(FunctionCallContext ctx) {
	}

	public void visitMethodCall(MethodCallContext ctx) {
	}

	@Override
	public void visitTerminal(TerminalNode node) {
	}

	@Override
	public void visitErrorNode(ErrorNode node) {
	}

	@Override
	public void enterEveryRule(ParserRuleContext ctx) {
	}

	@Override
	public void exitEveryRule(ParserRuleContext ctx) {
	}
}
