/*
 * Parse-tree node for rule index 65 that holds at most one terminal of interest, of token type
 * 152, and sends tree walks to the literal callbacks of RuleListener and RuleVisitor2.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class LiteralContext extends ParserRuleContext {
  /**
   * Returns the first terminal of token type 152, or null when this node holds none.
   */
  public TerminalNode getLiteral() {
    return getToken(152, 0);
  }

  public LiteralContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 65;
  }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).enterLiteral(this);
  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).exitLiteral(this);
  }

  /**
   * Visitors other than RuleVisitor2 fall back to visitChildren, which for a node with only
   * terminal children visits just those terminals.
   */
  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof RuleVisitor2)
      return ((RuleVisitor2)visitor).visitLiteral(this);
    else
      return visitor.visitChildren(this);
  }
}
