/*
 * Parse-tree node for rule index 16 with getters for optional terminals, single child rules and a
 * repeated DeclaratorContext child, which sends tree walks to the method-declaration callbacks of
 * RuleListener and RuleVisitor2.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class MethodDeclarationContext extends ParserRuleContext {
  public TerminalNode getLeftParen() {
    return getToken(50, 0);
  }

  /**
   * Returns the first terminal of token type 144, or null; types 50, 130, 140, 80, 102 and 70 are
   * read the same way.
   */
  public TerminalNode getKeywordVolatile() {
    return getToken(144, 0);
  }

  public TerminalNode getRightParen() {
    return getToken(130, 0);
  }

  /**
   * Returns the first TypeNameContext child, or null when absent.
   */
  public TypeNameContext getBlock() {
    return (TypeNameContext)getRuleContext(TypeNameContext.class, 0);
  }

  public TerminalNode getKeywordSynchronized() {
    return getToken(140, 0);
  }

  /**
   * Returns the first ThrowsClauseContext child, or null when the declaration has none.
   */
  public ThrowsClauseContext getThrowsClause() {
    return (ThrowsClauseContext)getRuleContext(ThrowsClauseContext.class, 0);
  }

  public TerminalNode getComma() {
    return getToken(80, 0);
  }

  public TerminalNode getEquals() {
    return getToken(102, 0);
  }

  public TerminalNode getName() {
    return getToken(70, 0);
  }

  public TypeContext getExpression() {
    return (TypeContext)getRuleContext(TypeContext.class, 0);
  }

  /**
   * Raw List of DeclaratorContext children in tree order, empty when there are none; callers cast
   * each element, or use getDeclarator(i) for a typed one.
   */
  public List getDeclarators() { return getRuleContexts(DeclaratorContext.class); }

  /**
   * i counts only DeclaratorContext children, so 0 is the first of them; an index past the end
   * yields null.
   */
  public DeclaratorContext getDeclarator(int i) {
    return (DeclaratorContext)getRuleContext(DeclaratorContext.class, i);
  }

  public MethodDeclarationContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 16;
  }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).enterMethodDeclaration(this);
  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).exitMethodDeclaration(this);
  }

  /**
   * Visitors other than RuleVisitor2 fall back to visitChildren instead of visitMethodDeclaration.
   */
  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof RuleVisitor2)
      return ((RuleVisitor2)visitor).visitMethodDeclaration(this);
    else
      return visitor.visitChildren(this);
  }
}
