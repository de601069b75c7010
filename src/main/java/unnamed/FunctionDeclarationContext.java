/*
 * Parse-tree node for rule index 13 with getters for optional terminals, single child rules, and
 * two repeated child kinds read either as raw lists or by index. Tree walks go to the
 * function-declaration callbacks of RuleListener and RuleVisitor2; other listener types are
 * skipped, and other visitors fall back to visitChildren.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class FunctionDeclarationContext extends ParserRuleContext {
  public TerminalNode getLeftParen() {
    return getToken(50, 0);
  }

  /**
   * Returns the first terminal of token type 130, or null when absent; the other token getters
   * here work the same way with types 50, 33, 80, 102, 70, 131 and 132.
   */
  public TerminalNode getRightParen() {
    return getToken(130, 0);
  }

  /**
   * Returns the first TypeNameContext child, or null when the declaration has none.
   */
  public TypeNameContext getBlock() {
    return (TypeNameContext)getRuleContext(TypeNameContext.class, 0);
  }

  /**
   * Raw List of every FormalParameterContext child in tree order, empty when there are none;
   * getParameter(i) returns the same element typed, or null past the end.
   */
  public List getParameters() { return getRuleContexts(FormalParameterContext.class); }

  public FormalParameterContext getParameter(int i) {
    return (FormalParameterContext)getRuleContext(FormalParameterContext.class, i);
  }

  public TerminalNode getColon() {
    return getToken(33, 0);
  }

  /**
   * Returns the first ArgumentsContext2 child, or null when it is absent.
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

  public TypeContext getExpression() {
    return (TypeContext)getRuleContext(TypeContext.class, 0);
  }

  public TerminalNode getKeywordPublic() {
    return getToken(131, 0);
  }

  public TerminalNode getKeywordStatic() {
    return getToken(132, 0);
  }

  /**
   * Raw List of AnnotationContext children, paired with getAnnotation(i), which returns null for
   * an index past the last one.
   */
  public List getAnnotations() { return getRuleContexts(AnnotationContext.class); }

  public AnnotationContext getAnnotation(int i) {
    return (AnnotationContext)getRuleContext(AnnotationContext.class, i);
  }

  /**
   * Token types 148 and 149 are each read as their first occurrence only, or null when absent.
   */
  public TerminalNode getKeywordFinal() {
    return getToken(148, 0);
  }

  public TerminalNode getKeywordAbstract() {
    return getToken(149, 0);
  }

  public FunctionDeclarationContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }

  /**
   * The fixed index 13 ties this node to its rule name in the parser's tables.
   */
  public int getRuleIndex() { return 13; }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).enterFunctionDeclaration(this);
  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).exitFunctionDeclaration(this);
  }

  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof RuleVisitor2)
      return ((RuleVisitor2)visitor).visitFunctionDeclaration(this);
    else
      return visitor.visitChildren(this);
  }
}
