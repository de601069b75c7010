/*
 * Parse-tree node for rule index 23 with getters for optional terminals and child rules, which
 * sends tree walks to the if-statement callbacks of RuleListener and RuleVisitor2.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class IfStatementContext extends ParserRuleContext {
  /**
   * Returns the first terminal of token type 63, or null; types 143, 80 and 70 below are read the
   * same way.
   */
  public TerminalNode getKeywordBreak() {
    return getToken(63, 0);
  }

  public TerminalNode getKeywordTransient() {
    return getToken(143, 0);
  }

  /**
   * Returns the first InitializerContext child, or null when this node has none.
   */
  public InitializerContext getInitializer() {
    return (InitializerContext)getRuleContext(InitializerContext.class, 0);
  }

  public TerminalNode getComma() {
    return getToken(80, 0);
  }

  public TerminalNode getName() {
    return getToken(70, 0);
  }

  /**
   * Returns the first TypeContext child, or null; the getter reads TypeContext even though it is
   * named getExpression.
   */
  public TypeContext getExpression() {
    return (TypeContext)getRuleContext(TypeContext.class, 0);
  }

  public IfStatementContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 23;
  }

  /**
   * Only a RuleListener gets enterIfStatement; any other listener type passes over this node.
   */
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).enterIfStatement(this);
  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).exitIfStatement(this);
  }

  /**
   * Any visitor that is not a RuleVisitor2 falls back to visitChildren.
   */
  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof RuleVisitor2)
      return ((RuleVisitor2)visitor).visitIfStatement(this);
    else
      return visitor.visitChildren(this);
  }
}
