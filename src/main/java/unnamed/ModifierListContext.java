/*
 * Parse-tree node for rule index 1 that gathers repeated terminals of token type 157 and sends
 * tree walks to the modifier-list callbacks of RuleListener and RuleVisitor2.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ModifierListContext extends ParserRuleContext {
  /**
   * Returns a typed List<TerminalNode> of every terminal of type 157 in order, or an empty list
   * when there are none.
   */
  public List<TerminalNode> getSemicolons() { return getTokens(157); }

  /**
   * i counts only terminals of type 157, so 0 is the first such terminal; an index past the last
   * one yields null.
   */
  public TerminalNode getSemicolon(int i) {
    return getToken(157, i);
  }

  public ModifierListContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 1;
  }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).enterModifierList(this);
  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).exitModifierList(this);
  }

  /**
   * Any other visitor falls back to visitChildren, which for this node visits its terminals in
   * order.
   */
  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof RuleVisitor2)
      return ((RuleVisitor2)visitor).visitModifierList(this);
    else
      return visitor.visitChildren(this);
  }
}
