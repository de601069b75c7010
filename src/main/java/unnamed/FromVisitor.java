package unnamed;

import org.pmw.tinylog.Logger;

/**
 * Visits FROM clause to create table specification
 */
public class FromVisitor extends WhereClauseTranslator {

    public FromVisitor(String sourceText) {
        super(sourceText);
    }


    /**
     * Implements translation to the table name.
     *
     * @param statement statement context
     * @return a collection wrapping the table name
     */
    public ValueWrapper visitTableName(StatementContext2 statement) {
        // Only a plain table name is accepted. An alias or another source form throws, while an
        // INDEXED clause is only logged and dropped.
        if (statement.tableName() != null) {
            // Table with a alias is not supported
            if (statement.tableAlias() != null) {
                throw new WhereClauseException(this, statement, "Table alias not supported");
            }
            if (statement.indexedClause() != null) {
                Logger.warn("INDEXED clause will be ignored here: " + statement.getText());
            }
            // The visit result of the table name must be a ValueWrapper.
            return (ValueWrapper) visit(statement.tableName());
        } else {
            throw new WhereClauseException(this, statement, "Only TABLE_NAME format is supported");
        }
    }

    /**
     * Equivalent of {@link #visitTableName}
     *
     * @param statement statement context
     * @return visitTableName result
     */
    @Override
    public Object visitTableContext(StatementContext2 statement) {
        return visitTableName(statement);
    }
}
