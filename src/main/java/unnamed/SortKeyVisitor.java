/*
 * Evaluates sort-key clauses into SortDocument values, one for each key, then merges them in list
 * order with SortDocument.combine.
 */
package unnamed;

import java.util.List;
import java.util.stream.Collectors;

public class SortKeyVisitor extends WhereClauseTranslator {
  public SortKeyVisitor(String input) {
    super(input);
  }
  
  public ValueWrapper visitSortKey(SortKeyContext ctx) {
  	// The expression is visited before the collation check, so an error in the expression is
  	// reported ahead of the COLLATION one.
  	ValueWrapper expr = visit(ctx.getExpression());

  	if (ctx.getCollation() != null)
      throw new WhereClauseException(this, ctx, "COLLATION not supported here");

  	try {
      // Direction is -1 when a DESC child is present and 1 otherwise; any exception from create is
      // rethrown as a WhereClauseException tied to ctx.
      return SortDocument.create(expr,
              ValueFactory.of(ctx.getDesc() != null ? -1 : 1));

    } catch (Exception e) {
      throw new WhereClauseException(this, ctx, e);
    }
  }
  
  public ValueWrapper visitSortKeyList(SortKeyListContext ctx) {
    // Each visit result is cast to SortDocument, so a key that evaluates to any other ValueWrapper
    // type fails with ClassCastException.
    List<SortDocument> keys = ctx.getSortKeys().stream()
            .map(this::visit)
            .map(SortDocument.class::cast)
            .collect(Collectors.toList());
    return SortDocument.combine(keys);
  }

  @Override
  public ValueWrapper visitSortKeyListNode(SortKeyListContext ctx) {
    return visitSortKeyList(ctx);
  }

  @Override
  public ValueWrapper visitSortKeyNode(SortKeyContext ctx) {
    return visitSortKey(ctx);
  }
}
