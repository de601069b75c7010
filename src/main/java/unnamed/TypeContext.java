/*
 * Parse-tree node for rule index 71 that exposes at most one PrimitiveTypeContext child and sends
 * tree walks to the type callbacks of RuleListener and RuleVisitor2.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class TypeContext extends ParserRuleContext {
  /**
   * Returns the first PrimitiveTypeContext child, or null when the type is written some other way.
   */
  public PrimitiveTypeContext getPrimitiveType() {
    return getRuleContext(PrimitiveTypeContext.class, 0);
  }

  public TypeContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 71;
  }

  /**
   * Only a RuleListener receives enterType; other listener types pass over this node.
   */
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).enterType(this);
  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).exitType(this);
  }

  /**
   * Visitors other than RuleVisitor2 fall back to visitChildren, which visits the children in
   * order.
   */
  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof RuleVisitor2)
      return ((RuleVisitor2)visitor).visitType(this);
    else
      return visitor.visitChildren(this);
  }
}
