/*
 * Expression node that gathers several ExpressionContext children, a BlockContext and single or
 * repeated tokens of fixed types. Typed getters read those children, and tree walks go to the
 * RuleListener and RuleVisitor2 callbacks for this alternative.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ConditionalContext extends ExpressionContext {
	public TerminalNode getLeftBracket() {
		return getToken(43, 0);}
	public List getStatements() {
		return getRuleContexts(ExpressionContext.class);
	}
	public ExpressionContext getStatement(int i) {
		// i counts only ExpressionContext children, skipping tokens and the block: children [token
		// 43, expr, token 66, expr] give getStatement(1) as the second expr.
		return (ExpressionContext)getRuleContext(ExpressionContext.class,i);
	}
	public TerminalNode getKeyword() {
		return getToken(33, 0);}
	public BlockContext getBlock() {
		return (BlockContext)getRuleContext(BlockContext.class,0);
	}
	public TerminalNode getCloseBracket() {
		return getToken(42, 0);}
	public TerminalNode getColon() {
		return getToken(66, 0);}
	public List getCommaTokens() {
		// Returns every child terminal of type 145 in source order, or an empty list when there
		// are none; getComma(i) reads the same sequence by position and returns null past its end.
		return getTokens(145);
	}
	public TerminalNode getComma(int i) {
		return getToken(145, i);
	}
	public List getSemicolonTokens() {
		return getTokens(133);
	}
	public TerminalNode getSemicolon(int i) {
		return getToken(133, i);
	}
	public TerminalNode getArrow() {
		return getToken(65, 0);}
	public ConditionalContext(ExpressionContext expr) { copyContextFrom(expr);}
	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).enterConditionalContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).exitConditionalContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitConditionalContext(this);
		else return visitor.visitChildren(this);
	}
}
