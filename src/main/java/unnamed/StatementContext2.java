/*
 * Rule node of index 56 with typed getters for its first TypeNameContext, VarDeclContext,
 * InitializerContext, ParameterTypeContext, TypeContext2, ExpressionListContext, SwitchCaseContext
 * and ArgumentsContext2 children, several single tokens, and nested StatementContext2 children.
 * tableName and tableAlias re-expose getTypeName and getType under other names, and indexedClause
 * reads a token through SqlLexer.K_INDEXED. Enter, exit and accept forward to the RuleListener and
 * RuleVisitor2 methods for this rule.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class StatementContext2 extends ParserRuleContext {
	public TypeNameContext getTypeName() {
		return getRuleContext(TypeNameContext.class,0);
	}
	public VarDeclContext getVarDecl() {
		return getRuleContext(VarDeclContext.class,0);
	}
	public InitializerContext getInitializer() {
		return getRuleContext(InitializerContext.class,0);
	}
	public TerminalNode getElseKeyword() {
		return getToken(85, 0);}
	public TerminalNode getOpenBrace() {
		return getToken(40, 0);}
	/**
	 * The first ParameterTypeContext child.
	 */
	public ParameterTypeContext getParameterType() {
		return getRuleContext(ParameterTypeContext.class,0);
	}
	public TerminalNode getTerminator() {
		return getToken(102, 0);}
	public TerminalNode getKeyword() {
		return getToken(33, 0);}
	public TypeContext2 getType() {
		return getRuleContext(TypeContext2.class,0);
	}
	public ExpressionListContext getName() {
		return getRuleContext(ExpressionListContext.class,0);
	}
	public List getStatements() {
		// Nested StatementContext2 children in source order; the node itself is not in the list,
		// and the list is empty when there are none.
		return getRuleContexts(StatementContext2.class);
	}
	public StatementContext2 getStatement(int i) {
		// Returns null once i reaches the number of nested statements.
		return getRuleContext(StatementContext2.class,i);
	}
	public SwitchCaseContext getSwitchCase() {
		return getRuleContext(SwitchCaseContext.class,0);
	}
	public ArgumentsContext2 getArguments() {
		return getRuleContext(ArgumentsContext2.class,0);
	}
	public TypeNameContext tableName() {
		// Delegates to getTypeName, so both names give the same node, and a change to one getter
		// changes the other.
		return getTypeName();
	}
	public TypeContext2 tableAlias() {
		// Same node as getType, the first TypeContext2 child.
		return getType();
	}
	public TerminalNode indexedClause() {
		// Unlike the numbered getters, this one names its token type through the SqlLexer
		// constant; it returns the first such terminal child or null.
		return getToken(SqlLexer.K_INDEXED, 0);
	}
	public StatementContext2(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 56; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).enterStatementContext2(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).exitStatementContext2(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitStatementContext2(this);
		else return visitor.visitChildren(this);
	}
}
