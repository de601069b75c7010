/*
 * Rule node of index 38 that groups StatementItemContext and ExpressionItemContext children. It
 * offers per-kind lists, indexed lookups and one combined list of all rule children, and forwards
 * enter, exit and visit events to the RuleListener and RuleVisitor2 methods for blocks.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class BlockContext extends ParserRuleContext {
	public List getStatementItems() {
		return getRuleContexts(StatementItemContext.class);
	}
	public StatementItemContext getStatementItem(int i) {
		// i counts statement items only, so with children [statement, expression, statement]
		// getStatementItem(1) is the third child.
		return (StatementItemContext)getRuleContext(StatementItemContext.class,i);
	}
	public List getExpressionItems() {
		return getRuleContexts(ExpressionItemContext.class);
	}
	public ExpressionItemContext getExpressionItem(int i) {
		return (ExpressionItemContext)getRuleContext(ExpressionItemContext.class,i);
	}
	public List<ParserRuleContext> getItems() {
		// ParserRuleContext matches every rule child, so statement and expression items come back
		// interleaved in source order; tokens are left out.
		return getRuleContexts(ParserRuleContext.class);
	}
	public BlockContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * ANTLR tree printing looks the rule name up by this index.
	 */
	@Override public int getRuleIndex() { return 38; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).enterBlockContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).exitBlockContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitBlockContext(this);
		else return visitor.visitChildren(this);
	}
}
