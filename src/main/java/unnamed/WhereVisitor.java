package unnamed;

public class WhereVisitor extends WhereClauseTranslator {


    public WhereVisitor(String sourceText) {
        super(sourceText);
    }


    /**
     * Translates the condition expression of the where clause.
     *
     * @param where_clause the select context of the label node
     * @return the wrapped document result from the translation
     */
    public ValueWrapper visitWhereClause(LabelContext where_clause) {
        // The whole condition comes from visiting the clause's single expression, and the result
        // must be a ValueWrapper.
        return visit(where_clause.expr());
    }

    /**
     * Equivalent to {@link #visitWhereClause}
     *
     * @param where_clause A label context that describes the conditions
     * @return visitWhereClause result
     */
    @Override
    public Object visitLabelContext(LabelContext where_clause) {
        return visitWhereClause(where_clause);
    }
}
