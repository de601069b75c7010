/*
 * Parse-tree node for rule index 22 with getters for optional terminals and child rules, which
 * sends tree walks to the throw-statement callbacks of RuleListener and RuleVisitor2.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ThrowStatementContext extends ParserRuleContext {
  /**
   * Returns the first terminal of token type 63, or null; types 136, 80 and 70 below are read the
   * same way.
   */
  public TerminalNode getKeywordBreak() {
    return getToken(63, 0);
  }

  public TerminalNode getKeywordClass() {
    return getToken(136, 0);
  }

  /**
   * Returns the first ParameterContext2 child through the generic getRuleContext, or null when
   * there is none.
   */
  public ParameterContext2 getTypeName() {
    return getRuleContext(ParameterContext2.class, 0);
  }

  public TerminalNode getComma() {
    return getToken(80, 0);
  }

  public TerminalNode getName() {
    return getToken(70, 0);
  }

  /**
   * Returns the first TypeContext child, or null; despite the name, it does not read
   * ExpressionContext.
   */
  public TypeContext getExpression() {
    return getRuleContext(TypeContext.class, 0);
  }

  public ThrowStatementContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 22;
  }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).enterThrowStatement(this);
  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).exitThrowStatement(this);
  }

  /**
   * Visitors other than RuleVisitor2 fall back to visitChildren instead of visitThrowStatement.
   */
  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof RuleVisitor2)
      return ((RuleVisitor2)visitor).visitThrowStatement(this);
    else
      return visitor.visitChildren(this);
  }
}
