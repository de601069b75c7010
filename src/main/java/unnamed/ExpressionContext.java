/*
 * Base node for the expression rule, index 43; subclasses such as BinaryExpressionContext are
 * built from a plain instance through copyContextFrom.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

public class ExpressionContext extends ParserRuleContext {
  public ExpressionContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() { return 43; }

  /**
   * Leaves parent and invoking state unset, so a subclass can fill them in later through
   * copyContextFrom.
   */
  public ExpressionContext() { }

  public void copyContextFrom(ExpressionContext ctx)
  { super.copyFrom(ctx); }
}
