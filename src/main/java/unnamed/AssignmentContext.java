/*
 * Parse-tree node for rule index 20 that hands out its children by kind and sends tree walks to
 * the assignment callbacks of RuleListener and RuleVisitor2.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AssignmentContext extends ParserRuleContext {
  /**
   * Returns the first terminal child of token type 63, or null when this node has none; every
   * token getter in this class works the same way with its own type.
   */
  public TerminalNode getKeywordBreak() {
    return getToken(63, 0);
  }

  public TerminalNode getKeywordContinue() {
    return getToken(84, 0);
  }

  /**
   * Returns the first ParameterTypeContext child, or null when it is absent, so callers must check
   * before use.
   */
  public ParameterTypeContext getLabel() {
    return (ParameterTypeContext)getRuleContext(ParameterTypeContext.class, 0);
  }

  public TerminalNode getComma() {
    return getToken(80, 0);
  }

  public TerminalNode getName() {
    return getToken(70, 0);
  }

  public TypeContext getExpression() {
    return (TypeContext)getRuleContext(TypeContext.class, 0);
  }

  public AssignmentContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 20;
  }

  /**
   * A listener that is not a RuleListener gets no callback, so a walk with any other listener type
   * passes over this node silently.
   */
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).enterAssignment(this);
  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).exitAssignment(this);
  }

  /**
   * Any other visitor falls back to visitChildren, which visits each child in order and combines
   * their results by that visitor's own rules.
   */
  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof RuleVisitor2)
      return ((RuleVisitor2)visitor).visitAssignment(this);
    else
      return visitor.visitChildren(this);
  }
}
