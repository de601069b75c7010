/*
 * Expression node whose getters return its first PrimaryContext, TypeNameContext and TypeContext
 * children, each null when absent, and which hands tree walks to the declaration callbacks of
 * RuleListener and RuleVisitor2.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class DeclarationContext extends ExpressionContext {
	public PrimaryContext getPrimary() {
		return (PrimaryContext)getRuleContext(PrimaryContext.class,0);
	}
	public TypeNameContext getTypeName() {
		return (TypeNameContext)getRuleContext(TypeNameContext.class,0);
	}
	public TypeContext getTypeSpec() {
		// Looks up TypeContext, a different class from the TypeNameContext that getTypeName
		// returns.
		return (TypeContext)getRuleContext(TypeContext.class,0);
	}
	public DeclarationContext(ExpressionContext expr) { copyContextFrom(expr);}
	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).enterDeclarationContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).exitDeclarationContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitDeclarationContext(this);
		else return visitor.visitChildren(this);
	}
}
