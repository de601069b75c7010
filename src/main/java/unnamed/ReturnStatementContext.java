/*
 * Parse-tree node for rule index 19 that exposes an optional child and two optional terminals, and
 * sends tree walks to the return-statement callbacks of RuleListener and RuleVisitor2.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ReturnStatementContext extends ParserRuleContext {
  public TerminalNode getKeywordReturn() {
    // Returns the first terminal of token type 61, or null when absent.
    return getToken(61, 0);
  }

  /**
   * Returns the first TypeContext child, or null when no such child is present, so callers must
   * handle null.
   */
  public TypeContext getExpression() {
    return (TypeContext)getRuleContext(TypeContext.class, 0);
  }

  /**
   * Returns the first terminal of token type 55, or null when this node has none.
   */
  public TerminalNode getSemicolon() {
    return getToken(55, 0);
  }

  public ReturnStatementContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 19;
  }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).enterReturnStatement(this);
  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).exitReturnStatement(this);
  }

  /**
   * Visitors other than RuleVisitor2 fall back to visitChildren instead of visitReturnStatement.
   */
  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof RuleVisitor2)
      return ((RuleVisitor2)visitor).visitReturnStatement(this);
    else
      return visitor.visitChildren(this);
  }
}
