/*
 * Parse-tree node for one form of the expression rule, made by copying a plain ExpressionContext
 * and holding ExpressionContext children around a terminal of token type 32; walks go to the
 * binary-expression callbacks.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class BinaryExpressionContext extends ExpressionContext {
  /**
   * Lists only the ExpressionContext children, in tree order, and includes subclass nodes because
   * the match is by instance.
   */
  public List<ExpressionContext> getOperands() {
    return getRuleContexts(ExpressionContext.class);
  }

  /**
   * i counts only ExpressionContext children, so 0 is the first of them; an index past the last
   * one yields null.
   */
  public ExpressionContext getOperand(int i) {
    return (ExpressionContext)getRuleContext(ExpressionContext.class, i);
  }

  public TerminalNode getOperator() {
    return getToken(32, 0);
  }

  /**
   * Takes over ctx's parent link, invoking state and start and stop tokens; getRuleIndex is not
   * overridden, so it stays the inherited 43.
   */
  public BinaryExpressionContext(ExpressionContext ctx) {
    copyContextFrom(ctx);
  }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).enterBinaryExpression(this);
  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).exitBinaryExpression(this);
  }

  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof RuleVisitor2)
      return ((RuleVisitor2)visitor).visitBinaryExpression(this);
    else
      return visitor.visitChildren(this);
  }
}
