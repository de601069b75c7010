/*
 * Parse-tree node for rule index 15 whose getters return optional terminals by token type and
 * optional child rules; tree walks go to the field-declaration callbacks of RuleListener and
 * RuleVisitor2.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class FieldDeclarationContext extends ParserRuleContext {
  public TerminalNode getLeftParen() {
    return getToken(50, 0);
  }

  /**
   * Returns the first terminal of token type 143, or null when this node has none.
   */
  public TerminalNode getKeywordTransient() {
    return getToken(143, 0);
  }

  /**
   * Returns the first InitializerContext child, or null when the declaration has none.
   */
  public InitializerContext getInitializer() {
    return (InitializerContext)getRuleContext(InitializerContext.class, 0);
  }

  public TerminalNode getColon() {
    return getToken(33, 0);
  }

  /**
   * getType returns an ArgumentsContext2 child, the same class that ClassDeclarationContext lists
   * through getTypes.
   */
  public ArgumentsContext2 getType() {
    return (ArgumentsContext2)getRuleContext(ArgumentsContext2.class, 0);
  }

  public TerminalNode getComma() {
    return getToken(80, 0);
  }

  public TerminalNode getEquals() {
    return getToken(102, 0);
  }

  public TerminalNode getName() {
    return getToken(70, 0);
  }

  /**
   * Returns the first TypeContext child, or null; getExpression reads TypeContext, not
   * ExpressionContext.
   */
  public TypeContext getExpression() {
    return (TypeContext)getRuleContext(TypeContext.class, 0);
  }

  public TerminalNode getKeywordPublic() {
    return getToken(131, 0);
  }

  public TerminalNode getKeywordStatic() {
    return getToken(132, 0);
  }

  public FieldDeclarationContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  /**
   * Index 15 is what tooling uses to look up this node's rule name.
   */
  public int getRuleIndex() {
    return 15;
  }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).enterFieldDeclaration(this);
  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).exitFieldDeclaration(this);
  }

  /**
   * Visitors other than RuleVisitor2 fall back to visitChildren instead of visitFieldDeclaration.
   */
  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof RuleVisitor2)
      return ((RuleVisitor2)visitor).visitFieldDeclaration(this);
    else
      return visitor.visitChildren(this);
  }
}
