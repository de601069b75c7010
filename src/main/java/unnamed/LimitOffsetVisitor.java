/*
 * Reads limit/offset clause nodes into pairs of evaluated values and, as a separate step, checks
 * that those values are whole numbers. limitOffset evaluates the expressions with a
 * WhereClauseTranslator over the same input, and validateLimitOffset turns the pair into longs.
 * Visiting a node runs only the first step, so callers must validate the returned pair themselves.
 */
package unnamed;

import org.apache.commons.math3.util.Pair;

public class LimitOffsetVisitor extends AbstractSqlVisitor<Object> {
  /**
   * Field initializers run after super(input) returns, so the translator sees whatever the
   * superclass constructor stored in input.
   */
  protected WhereClauseTranslator expressionVisitor = new WhereClauseTranslator(input);
  
  public LimitOffsetVisitor(String input) {
    super(input);
  }
  
  public Pair<ValueWrapper, ValueWrapper> limitOffset(LimitOffsetContext ctx) {
    // LIMIT a, b skips a and takes b, the reverse of LIMIT a OFFSET b.
    int limitIndex = ctx.getToken(SqlLexer.COMMA, 0) != null ? 1 : 0;
    // For LIMIT 5, 10 there is a comma, so limitIndex is 1, the limit is expression 1 (10) and the
    // offset is expression 0 (5). For LIMIT 10 OFFSET 5, limitIndex is 0, giving a limit of 10 and
    // an offset of 5.
    ValueWrapper limit = (ValueWrapper) expressionVisitor.visit(ctx.getExpression(limitIndex));
    // With only one expression the offset is null; for example, LIMIT 10 yields (10, null).
    ValueWrapper offset = (ctx.getExpressions().size() > 1)? (ValueWrapper) expressionVisitor.visit(ctx.getExpression(1 - limitIndex)) : null;
    return new Pair<>(limit, offset);
  }
  
  public Pair<Long, Long> validateLimitOffset(Pair<ValueWrapper, ValueWrapper> p) {
    ValueWrapper limitWrapper = p.getFirst();
    ValueWrapper offsetWrapper = p.getSecond();
    
    // Only Integer or Long values pass. A limit such as 2.5 (a Double) or a non-number throws
    // IllegalArgumentException, and the offset is checked by the same rule.
    if (limitWrapper.isOfType(Number.class)) {
      Number limit = (Number) limitWrapper.getValue();
      if (!(limit instanceof Long || limit instanceof Integer))
        throw new IllegalArgumentException("LIMIT not a whole number: " + limitWrapper);
      // A missing offset is allowed and stays null in the result.
      if (offsetWrapper == null)
        return new Pair<Long, Long>(((Number) limitWrapper.getValue()).longValue(), null);
      if (offsetWrapper.isOfType(Number.class)) {
        Number offset = (Number) offsetWrapper.getValue();
        if (!(offset instanceof Long || offset instanceof Integer))
          throw new IllegalArgumentException("OFFSET not a whole number: " + offsetWrapper);
        return new Pair<Long, Long>(((Number) limitWrapper.getValue()).longValue(),
                ((Number) offsetWrapper.getValue()).longValue());
      }
      else
        throw new IllegalArgumentException("OFFSET not a whole number: " + offsetWrapper);
    }
    else
      throw new IllegalArgumentException("LIMIT not a whole number: " + limitWrapper);
  }
  
  @Override
  public Object visitLimitOffsetNode(LimitOffsetContext ctx) {
    return limitOffset(ctx);
  }
}
