/*
 * Parse-tree node for rule index 21 with getters for single tokens and child rules, and walk
 * dispatch to the call callbacks of RuleListener and RuleVisitor2.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class CallContext extends ParserRuleContext {
  public TerminalNode getKeywordBreak() {
    return getToken(63, 0);
  }

  /**
   * Returns the first terminal of token type 130, or null when absent; token types 63, 80 and 70
   * below are read the same way.
   */
  public TerminalNode getRightParen() {
    return getToken(130, 0);
  }

  /**
   * Returns the first TypeNameContext child, or null when this node holds none.
   */
  public TypeNameContext getBlock() {
    return (TypeNameContext)getRuleContext(TypeNameContext.class, 0);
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

  public CallContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  /**
   * The fixed index 21 is what ANTLR tooling such as toStringTree uses to look up this node's rule
   * name.
   */
  public int getRuleIndex() {
    return 21;
  }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).enterCall(this);
  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).exitCall(this);
  }

  /**
   * Visitors that are not RuleVisitor2 fall back to visitChildren instead of visitCall.
   */
  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof RuleVisitor2)
      return ((RuleVisitor2)visitor).visitCall(this);
    else
      return visitor.visitChildren(this);
  }
}
