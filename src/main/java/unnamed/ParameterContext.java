/*
 * Parse-tree node for rule index 18 whose getters each return the first child of one rule class or
 * one token type, or null. Tree walks go to the parameter callbacks of RuleListener and
 * RuleVisitor2; any other listener or visitor is skipped or falls back to visitChildren.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ParameterContext extends ParserRuleContext {
  /**
   * Returns the first terminal of token type 59, or null; getKeywordWhile reads type 75 the same
   * way.
   */
  public TerminalNode getKeywordElse() {
    return getToken(59, 0);
  }

  public TerminalNode getKeywordWhile() {
    return getToken(75, 0);
  }

  /**
   * Returns the first TemplateContext child, or null when this node has none.
   */
  public TemplateContext getCondition() {
    return (TemplateContext)getRuleContext(TemplateContext.class, 0);
  }

  /**
   * The then, else, loop-variable and iterable getters read ModifiersContext, LabelContext,
   * IteratorVariableContext and IterableContext in that order, each returning null when absent.
   */
  public ModifiersContext getThenBody() {
    return (ModifiersContext)getRuleContext(ModifiersContext.class, 0);
  }

  public LabelContext getElseBody() {
    return (LabelContext)getRuleContext(LabelContext.class, 0);
  }

  public IteratorVariableContext getLoopVariable() {
    return (IteratorVariableContext)getRuleContext(IteratorVariableContext.class, 0);
  }

  public IterableContext getIterable() {
    return (IterableContext)getRuleContext(IterableContext.class, 0);
  }

  public ParameterContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }

  /**
   * The fixed index 18 is what tooling uses to name this node's rule.
   */
  public int getRuleIndex() { return 18; }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).enterParameter(this);
  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).exitParameter(this);
  }

  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof RuleVisitor2)
      return ((RuleVisitor2)visitor).visitParameter(this);
    else
      return visitor.visitChildren(this);
  }
}
