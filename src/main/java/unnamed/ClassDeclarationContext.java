/*
 * Parse-tree node for rule index 14 with the widest set of accessors in the package: getters for
 * single terminals by token type, getters for single child rules, and list-and-index pairs for
 * repeated children. Each pair reads the same children: the list form returns all children of one
 * class in tree order, and the indexed form returns one of them or null. Tree walks go only to the
 * class-declaration callbacks of RuleListener and RuleVisitor2; other listeners and visitors get
 * no callback or fall back to visitChildren.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ClassDeclarationContext extends ParserRuleContext {
  public TerminalNode getLeftParen() {
    // Returns the first terminal of token type 50, or null when absent; each single-token getter
    // in this class follows this pattern with its own type.
    return getToken(50, 0);
  }

  public TerminalNode getKeywordClass() {
    return getToken(136, 0);
  }

  /**
   * Returns the first ParameterContext2 child, or null; getTypeName reads that class, not a
   * type-name rule.
   */
  public ParameterContext2 getTypeName() {
    return (ParameterContext2)getRuleContext(ParameterContext2.class, 0);
  }

  public TerminalNode getKeywordExtends() {
    return getToken(107, 0);
  }

  public TypeNameContext getBlock() {
    return (TypeNameContext)getRuleContext(TypeNameContext.class, 0);
  }

  public TerminalNode getKeywordImplements() {
    return getToken(38, 0);
  }

  public TerminalNode getKeywordInterface() {
    return getToken(66, 0);
  }

  public TerminalNode getKeywordEnum() {
    return getToken(59, 0);
  }

  public TerminalNode getKeywordRecord() {
    return getToken(88, 0);
  }

  public TerminalNode getKeywordSealed() {
    return getToken(139, 0);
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
   * Returns a raw List whose elements are TypeContext nodes in tree order, so callers must cast
   * each element; getMember(i) returns the same element already typed.
   */
  public List getMembers() { return getRuleContexts(TypeContext.class); }

  public TypeContext getMember(int i) {
    return (TypeContext)getRuleContext(TypeContext.class, i);
  }

  public TerminalNode getKeywordThrows() {
    return getToken(37, 0);
  }

  public TerminalNode getKeywordDefault() {
    return getToken(28, 0);
  }

  public TerminalNode getKeywordPermits() {
    return getToken(89, 0);
  }

  /**
   * Collects every terminal of token type 105 in order, giving an empty list when there are none;
   * getSemicolon(i) indexes among only those terminals.
   */
  public List getSemicolons() { return getTokens(105); }

  public TerminalNode getSemicolon(int i) {
    return getToken(105, i);
  }

  public TerminalNode getKeywordNew() {
    return getToken(73, 0);
  }

  public TerminalNode getKeywordSuper() {
    return getToken(64, 0);
  }

  public TerminalNode getKeywordThis() {
    return getToken(126, 0);
  }

  public TerminalNode getKeywordVoid() {
    return getToken(145, 0);
  }

  /**
   * The match is by instance, so a BinaryExpressionContext child also counts as the first
   * ExpressionContext here.
   */
  public ExpressionContext getBody() {
    return (ExpressionContext)getRuleContext(ExpressionContext.class, 0);
  }

  public TerminalNode getKeywordPublic() {
    return getToken(131, 0);
  }

  public TerminalNode getKeywordStatic() {
    return getToken(132, 0);
  }

  /**
   * Raw list of PrimaryContext children; getTypeParameter(i) returns the i-th of them or null.
   */
  public List getTypeParameters() { return getRuleContexts(PrimaryContext.class); }

  public PrimaryContext getTypeParameter(int i) {
    return (PrimaryContext)getRuleContext(PrimaryContext.class, i);
  }

  /**
   * Raw list of IfStatementContext2 children, paired with getAnnotation(i).
   */
  public List getAnnotations() { return getRuleContexts(IfStatementContext2.class); }

  public IfStatementContext2 getAnnotation(int i) {
    return (IfStatementContext2)getRuleContext(IfStatementContext2.class, i);
  }

  /**
   * Raw list of ModifierContext children, paired with getModifier(i).
   */
  public List getModifiers() { return getRuleContexts(ModifierContext.class); }

  public ModifierContext getModifier(int i) {
    return (ModifierContext)getRuleContext(ModifierContext.class, i);
  }

  /**
   * Raw list of StatementContext children, paired with getField(i).
   */
  public List getFields() { return getRuleContexts(StatementContext.class); }

  public StatementContext getField(int i) {
    return (StatementContext)getRuleContext(StatementContext.class, i);
  }

  /**
   * Both getTypes and getTypeRef read ArgumentsContext2 children; the indexed form is named
   * getTypeRef, not getType.
   */
  public List getTypes() { return getRuleContexts(ArgumentsContext2.class); }

  public ArgumentsContext2 getTypeRef(int i) {
    return (ArgumentsContext2)getRuleContext(ArgumentsContext2.class, i);
  }

  public ClassDeclarationContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 14;
  }

  /**
   * Only a RuleListener receives enterClassDeclaration; any other listener gets nothing for this
   * node.
   */
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).enterClassDeclaration(this);
  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof RuleListener)
      ((RuleListener)listener).exitClassDeclaration(this);
  }

  /**
   * Visitors other than RuleVisitor2 fall back to visitChildren and never reach
   * visitClassDeclaration.
   */
  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof RuleVisitor2)
      return ((RuleVisitor2)visitor).visitClassDeclaration(this);
    else
      return visitor.visitChildren(this);
  }
}
