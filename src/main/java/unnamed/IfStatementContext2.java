/*
 * Rule node of index 34 that carries lists of PrimaryContext and ExpressionContext children,
 * single TemplateContext, ModifiersContext and LabelContext children, and eight single tokens,
 * each picked by a fixed type. The getters only read children built during parsing. Enter, exit
 * and accept forward the node to the RuleListener and RuleVisitor2 methods for this rule, and any
 * other visitor falls back to visitChildren.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class IfStatementContext2 extends ParserRuleContext {
	public TerminalNode getThenKeyword() {
		return getToken(139, 0);}
	public TemplateContext getTemplate() {
		return (TemplateContext)getRuleContext(TemplateContext.class,0);
	}
	public TerminalNode getIfKeyword() {
		return getToken(129, 0);}
	public List getPrimaries() {
		// The list is empty when no PrimaryContext child exists; getPrimary(i) returns null once i
		// reaches its size.
		return getRuleContexts(PrimaryContext.class);
	}
	public PrimaryContext getPrimary(int i) {
		return (PrimaryContext)getRuleContext(PrimaryContext.class,i);
	}
	public List getOperands() {
		// Positions count ExpressionContext children only: with children [token, expr, token,
		// expr], getOperand(1) is the last child.
		return getRuleContexts(ExpressionContext.class);
	}
	public ExpressionContext getOperand(int i) {
		return (ExpressionContext)getRuleContext(ExpressionContext.class,i);
	}
	public ModifiersContext getModifiers() {
		return (ModifiersContext)getRuleContext(ModifiersContext.class,0);
	}
	public TerminalNode getOpenBrace() {
		return getToken(108, 0);}
	public TerminalNode getCloseBrace() {
		return getToken(125, 0);}
	public TerminalNode getSemicolon() {
		// This getter and the other single-token getters read index 0, so a second token of the
		// same type cannot be reached through them.
		return getToken(25, 0);}
	public TerminalNode getComma() {
		return getToken(122, 0);}
	public TerminalNode getColon() {
		return getToken(72, 0);}
	public TerminalNode getArrow() {
		return getToken(81, 0);}
	public LabelContext getLabel() {
		// Null when the rule was parsed without a LabelContext child.
		return (LabelContext)getRuleContext(LabelContext.class,0);
	}
	public IfStatementContext2(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 34; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).enterIfStatementContext2(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).exitIfStatementContext2(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitIfStatementContext2(this);
		else return visitor.visitChildren(this);
	}
}
