/*
 * Parse-tree node for rule index 17 with getters for optional terminals and child rules, which
 * sends tree walks to the statement callbacks of RuleListener and RuleVisitor2.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class StatementContext extends ParserRuleContext {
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
   * The generic getRuleContext returns the class it is asked for, so no cast is needed here; the
   * result is null when no TemplateContext child exists.
   */
  public TemplateContext getCondition() {
    return getRuleContext(TemplateContext.class, 0);
  }

  public ModifiersContext getThenBody() {
    return getRuleContext(ModifiersContext.class, 0);
  }

  public LabelContext getElseBody() {
    return getRuleContext(LabelContext.class, 0);
  }

  /**
   * Token types come from the constants SqlLexer.K_EXPLAIN and SqlLexer.K_VALIDATE rather than
   * literal numbers; each getter returns the first match or null.
   */
  public TerminalNode getExplain() {
    return getToken(SqlLexer.K_EXPLAIN, 0);
  }

  public TerminalNode getValidate() {
    return getToken(SqlLexer.K_VALIDATE, 0);
  }

  public StatementContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 17;
  }

  /**
   * Only a RuleListener receives enterStatement; other listener types get no callback.
   */
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).enterStatement(this);
  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).exitStatement(this);
  }

  /**
   * Any visitor that is not a RuleVisitor2 falls back to visitChildren.
   */
  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof RuleVisitor2)
      return ((RuleVisitor2)visitor).visitStatement(this);
    else
      return visitor.visitChildren(this);
  }
}
