/*
 * Turns a parsed SQL SELECT into a FindQuery and rejects every other statement kind with an
 * UnsupportedStatementException. ANTLR dispatch sends each parse node to a visitX override, which
 * calls the matching convertX method. The wrapper, body and statement conversions visit their
 * inner select and then add limit, skip and sort. The core and single-table conversions fill in
 * collection, projection and filter from the helper visitors. Each helper result passes through
 * checkType, which enforces the expected value type and nullability. Checks made before a try
 * block throw directly, and failures inside it are routed through wrapError with the current node.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.apache.commons.math3.util.Pair;

/**
 * Generates Find Query from a select statement.
 *
 */
public class QueryTranslator extends BaseVisitor<FindQuery> {

    /**
     * Field initializers run after the BaseVisitor constructor called from QueryTranslator(String)
     * returns, so all five helper visitors are built with source as that constructor left it.
     */
    protected FromVisitor collectionVisitor = new FromVisitor(source);
    protected SortKeyVisitor sortVisitor = new SortKeyVisitor(source);
    protected WhereVisitor filterVisitor = new WhereVisitor(source);
    protected SelectBuilder projectionVisitor = new SelectBuilder(source);
    protected LimitOffsetVisitor limitVisitor = new LimitOffsetVisitor(source);

    public QueryTranslator(String source) {
        super(source);
    }

    /**
     * A null ctx leaves limit and skip untouched. Otherwise validateLimitOffset checks the pair
     * from limitVisitor. The first element becomes the limit and the second the skip, each cast to
     * Long and applied only when non-null, so a pair of (10, null) sets limit 10 and leaves skip
     * as it was.
     */
    protected void applyLimit(FindQuery stmt, LimitOffsetContext ctx) {
        if (ctx != null) {
            final Pair limitOffset = limitVisitor.validateLimitOffset(limitVisitor.limitOffset(ctx));
            if (limitOffset.getFirst() != null)
                stmt.setLimit((Long)limitOffset.getFirst());
            if (limitOffset.getSecond() != null)
                stmt.setSkip((Long)limitOffset.getSecond());
        }
    }

    /**
     * With a null ctx no sort is set. A null visitor result reaches setSort as null, and any
     * non-null result that is not a BsonDocument throws "sort: wrong type".
     */
    protected void applySort(FindQuery stmt, SortKeyListContext ctx) {
        if (ctx != null)
            stmt.setSort(expectExpression(ctx, (ValueWrapper) sortVisitor.visit(ctx), true, "sort"));
    }

    /**
     * Narrows checkType to BsonDocument, the form that projection, filter and sort results must
     * take here.
     */
    protected BsonDocument expectExpression(ParserRuleContext ctx, ValueWrapper wrapper, boolean nullable, String name) {
        return (BsonDocument) checkType(ctx, wrapper, BsonDocument.class, nullable, name);
    }

    /**
     * Narrows checkType to QuotableName; here it is used only for the collection name, where null
     * is rejected.
     */
    protected QuotableName expectFilter(ParserRuleContext ctx, ValueWrapper wrapper, boolean nullable, String name) {
        return (QuotableName) checkType(ctx, wrapper, QuotableName.class, nullable, name);
    }

    /**
     * Has three outcomes. A null wrapper returns null when nullable and otherwise throws "<name>
     * cannot be null", e.g. "collection name cannot be null". A non-null value is returned when it
     * is an instance of type and otherwise throws "<name>: wrong type". Errors are reported
     * against ctx, so the position points at the clause being checked.
     */
    protected ValueWrapper checkType(ParserRuleContext ctx, ValueWrapper wrapper, Class type, boolean nullable, String name) {
        if (wrapper == null) {
            if (nullable)
                return null;
            throw new QueryTranslationException(this, ctx, name + " cannot be null");
        } else if (type.isInstance(wrapper))
            return (ValueWrapper) type.cast(wrapper);
        else
            throw new QueryTranslationException(this, ctx, name + ": wrong type");
    }

    //--------------------------------------------------------------------------

    /**
     * SELECT statement with optional LIMIT/OFFSET and ordering;
     * WITH clauses and compound selects are rejected.
     */
    public FindQuery convertSelectStatement(ArgumentsContext2 ctx) {
        // WITH is checked first, so a statement with both WITH and several compound selects
        // reports the WITH message. Both checks sit outside the try and are thrown without
        // wrapError.
        if (ctx.getWith() != null)
            throw new QueryTranslationException(this, ctx, "WITH clause not supported");
        // More than one compound select yields "Compound SELECT statements are not supported".
        if (ctx.getCompoundSelects().size() > 1)
            throw new UnsupportedStatementException(this, ctx, "Compound SELECT");
        try {
            // visit dispatches select 0 through one of the visitX overrides below, so the inner
            // result is a FindQuery built by another convert method. The outer FindQuery is built
            // from it, the parsed select options and ctx.
            FindQuery stmt = new FindQuery((FindQuery) visit(ctx.getSelect(0)), parseSelectOptions(ctx), ctx);
            // Limit and sort are applied to the outer query only after it exists; each helper does
            // nothing when handed a null context.
            applyLimit(stmt, ctx.getWhere());
            applySort(stmt, ctx.getLimit());
            return stmt;
        } catch (Exception e) {
            // Any exception from the steps above, including a QueryTranslationException from
            // checkType, goes to wrapError with this node, and whatever it returns is thrown.
            throw wrapError(ctx, e);
        }
    }

    /**
     * SELECT [ DISTINCT | ALL ] <result-columns>
     *     FROM <table-or-subquery>
     *   [ WHERE <filter> ]
     */
    public FindQuery convertSelectCore(SelectCoreContext ctx) {
        // Checks run in this order and the first match wins, so a query with both JOIN and
        // DISTINCT reports only the JOIN message. Unlike convertSingleTableSelect, this method
        // does not check the table count and reads only table 0.
        if (ctx.getJoin() != null)
            throw new QueryTranslationException(this, ctx, "JOIN clause not supported");
        if (ctx.getKeywordFrom() == null)
            throw new QueryTranslationException(this, ctx, "FROM clause is required");
        if (ctx.getGroupBy() != null)
            throw new QueryTranslationException(this, ctx, "GROUP BY clause not supported");
        if (ctx.getKeywordDistinct() != null)
            throw new QueryTranslationException(this, ctx, "DISTINCT not supported");
        try {
            // The collection must resolve to a non-null QuotableName. The projection may be null
            // and is then passed to setProjection as null. WHERE is translated only when present
            // and must then give a non-null BsonDocument.
            FindQuery stmt = new FindQuery(parseSelectOptions(ctx), ctx);
            stmt.setCollection(expectFilter(ctx.getTable(0), (ValueWrapper) collectionVisitor.visit(ctx.getTable(0)), false, "collection name"));
            stmt.setProjection(expectExpression(ctx.getResultColumns(), (ValueWrapper) projectionVisitor.visit(ctx.getResultColumns()), true, "projection"));
            if (ctx.getWhere() != null)
                stmt.setQuery(expectExpression(ctx.getWhere(), (ValueWrapper) filterVisitor.visit(ctx.getWhere()), false, "filter"));
            return stmt;
        } catch (Exception e) {
            throw wrapError(ctx, e);
        }
    }

    /**
     * Wrapped select with optional LIMIT/OFFSET and ordering.
     */
    public FindQuery convertSelectWrapper(SelectWrapperContext ctx) {
        try {
            // Follows the same sequence as convertSelectStatement without the WITH and compound
            // checks: the inner select is visited and built first, then limit and sort are applied
            // to the outer query.
            FindQuery stmt = new FindQuery((FindQuery) visit(ctx.getSelect()), parseSelectOptions(ctx), ctx);
            applyLimit(stmt, ctx.getWhere());
            applySort(stmt, ctx.getLimit());
            return stmt;
        } catch (Exception e) {
            throw wrapError(ctx, e);
        }
    }

    /**
     * Select body with optional LIMIT/OFFSET and ordering; compound selects are rejected.
     */
    public FindQuery convertSelectBody(SelectContext ctx) {
        // Several columns mean a compound select. They are rejected before the try, so this
        // exception is thrown without wrapError.
        if (ctx.getColumns().size() > 1)
            throw new UnsupportedStatementException(this, ctx, "Compound SELECT");
        try {
            // Only column 0 is visited; the size check above ensures no other column is dropped.
            FindQuery stmt = new FindQuery((FindQuery) visit(ctx.getColumn(0)), parseSelectOptions(ctx), ctx);
            applyLimit(stmt, ctx.getLimit());
            applySort(stmt, ctx.getWhere());
            return stmt;
        } catch (Exception e) {
            throw wrapError(ctx, e);
        }
    }

    /**
     * SELECT [ DISTINCT | ALL ] <result-columns>
     *     FROM <table>
     *   [ WHERE <filter> ]
     */
    public FindQuery convertSingleTableSelect(SingleTableSelectContext ctx) {
        // Runs the same checks as convertSelectCore plus a table count, and the first failing
        // check wins; here a missing FROM reads "missing FROM clause".
        if (ctx.getJoin() != null)
            throw new QueryTranslationException(this, ctx, "JOIN clause not supported");
        if (ctx.getKeywordFrom() == null)
            throw new QueryTranslationException(this, ctx, "missing FROM clause");
        if (ctx.getGroupBy() != null)
            throw new QueryTranslationException(this, ctx, "GROUP BY clause not supported");
        // Exactly one table is required. Both zero tables and two or more throw, so getTable(0)
        // below reads the only table.
        if (ctx.getTables().size() != 1)
            throw new QueryTranslationException(this, ctx, "Only SELECT from a single table is supported");
        if (ctx.getKeywordDistinct() != null)
            throw new QueryTranslationException(this, ctx, "DISTINCT not supported");
        try {
            // The query is built from scratch rather than around an inner FindQuery; collection,
            // projection and filter follow the same rules as in convertSelectCore.
            FindQuery stmt = new FindQuery(parseSelectOptions(ctx), ctx);
            stmt.setCollection(expectFilter(ctx.getTable(0), (ValueWrapper) collectionVisitor.visit(ctx.getTable(0)), false, "collection name"));
            stmt.setProjection(expectExpression(ctx.getResultColumns(), (ValueWrapper) projectionVisitor.visit(ctx.getResultColumns()), true, "projection"));
            if (ctx.getWhere() != null)
                stmt.setQuery(expectExpression(ctx.getWhere(), (ValueWrapper) filterVisitor.visit(ctx.getWhere()), false, "filter"));
            return stmt;
        } catch (Exception e) {
            throw wrapError(ctx, e);
        }
    }

    /**
     * SELECT...
     * { UNION [ ALL ] | INTERSECT | EXCEPT } SELECT...
     */
    public FindQuery convertCompoundSelect(CompoundSelectContext ctx) {
        // Always throws, so a compound select reached through dispatch fails with "Compound SELECT
        // statements are not supported".
        throw new UnsupportedStatementException(this, ctx, "Compound SELECT");
    }

    /**
     * Every convert method from here to convertBegin throws an UnsupportedStatementException whose
     * label is formatted as "<label> statements are not supported", e.g. "COMMIT/END statements
     * are not supported".
     */
    public FindQuery convertInsertReplace(InsertReplaceContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "INSERT/REPLACE");
    }

    /**
     * The two convertUpdate overloads take different context types and give the same message; the
     * convertDelete pair below does likewise.
     */
    public FindQuery convertUpdate(IfStatementContext2 ctx) {
        throw new UnsupportedStatementException(this, ctx, "UPDATE");
    }

    public FindQuery convertUpdate(UpdateStatementContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "UPDATE");
    }

    public FindQuery convertAlterTable(AlterTableContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "ALTER TABLE");
    }

    public FindQuery convertCreateIndex(CreateIndexContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "CREATE INDEX");
    }

    public FindQuery convertCreateTable(FunctionDeclarationContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "CREATE TABLE");
    }

    public FindQuery convertCreateTrigger(ClassDeclarationContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "CREATE TRIGGER");
    }

    public FindQuery convertCreateView(FieldDeclarationContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "CREATE VIEW");
    }

    public FindQuery convertDelete(StatementContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DELETE");
    }

    public FindQuery convertDelete(ParameterContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DELETE");
    }

    public FindQuery convertDropIndex(AssignmentContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DROP INDEX");
    }

    public FindQuery convertDropTable(CallContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DROP TABLE");
    }

    public FindQuery convertDropTrigger(ThrowStatementContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DROP TRIGGER");
    }

    public FindQuery convertDropView(IfStatementContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DROP VIEW");
    }

    public FindQuery convertReindex(ReindexContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "REINDEX");
    }

    public FindQuery convertRollback(RollbackContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "ROLLBACK");
    }

    public FindQuery convertSavepoint(SavepointContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "SAVEPOINT");
    }

    public FindQuery convertPragma(PragmaContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "PRAGMA");
    }

    public FindQuery convertRelease(ReleaseContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "RELEASE");
    }

    public FindQuery convertVacuum(VacuumContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "VACUUM");
    }

    public FindQuery convertAnalyze(AnalyzeContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "ANALYZE");
    }

    public FindQuery convertCommit(CommitContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "COMMIT/END");
    }

    public FindQuery convertCreateVirtualTable(MethodDeclarationContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "CREATE VIRTUAL TABLE");
    }

    public FindQuery convertDetach(ReturnStatementContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DETACH");
    }

    public FindQuery convertAttach(AttachContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "ATTACH");
    }

    public FindQuery convertBegin(BeginContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "BEGIN");
    }

    //--------------------------------------------------------------------------
    // Dispatch methods

    @Override public FindQuery visitSingleTableSelect(SingleTableSelectContext ctx) {
        // Each override hands its node straight to the convert method of the same name. Returning
        // that result to visit is how the select conversions above obtain their inner FindQuery.
        return convertSingleTableSelect(ctx);
    }

    @Override public FindQuery visitVacuum(VacuumContext ctx) {
        return convertVacuum(ctx);
    }

    @Override public FindQuery visitUpdate(UpdateStatementContext ctx) {
        return convertUpdate(ctx);
    }

    /**
     * visitUpdate and visitDelete each have two overloads, one per context type, each routed to
     * the matching convert overload.
     */
    @Override public FindQuery visitUpdate(IfStatementContext2 ctx) {
        return convertUpdate(ctx);
    }

    @Override public FindQuery visitSelectCore(SelectCoreContext ctx) {
        return convertSelectCore(ctx);
    }

    /**
     * Entry for a full select statement; nested select nodes are reached from it through visit.
     */
    @Override public FindQuery visitSelectStatement(ArgumentsContext2 ctx) {
        return convertSelectStatement(ctx);
    }

    @Override public FindQuery visitSelectWrapper(SelectWrapperContext ctx) {
        return convertSelectWrapper(ctx);
    }

    @Override public FindQuery visitSavepoint(SavepointContext ctx) {
        return convertSavepoint(ctx);
    }

    @Override public FindQuery visitRollback(RollbackContext ctx) {
        return convertRollback(ctx);
    }

    @Override public FindQuery visitRelease(ReleaseContext ctx) {
        return convertRelease(ctx);
    }

    @Override public FindQuery visitReindex(ReindexContext ctx) {
        return convertReindex(ctx);
    }

    @Override public FindQuery visitPragma(PragmaContext ctx) {
        return convertPragma(ctx);
    }

    @Override public FindQuery visitInsertReplace(InsertReplaceContext ctx) {
        return convertInsertReplace(ctx);
    }

    @Override public FindQuery visitSelectBody(SelectContext ctx) {
        return convertSelectBody(ctx);
    }

    @Override public FindQuery visitDropView(IfStatementContext ctx) {
        return convertDropView(ctx);
    }

    @Override public FindQuery visitDropTrigger(ThrowStatementContext ctx) {
        return convertDropTrigger(ctx);
    }

    @Override public FindQuery visitDropTable(CallContext ctx) {
        return convertDropTable(ctx);
    }

    @Override public FindQuery visitDropIndex(AssignmentContext ctx) {
        return convertDropIndex(ctx);
    }

    @Override public FindQuery visitDetach(ReturnStatementContext ctx) {
        return convertDetach(ctx);
    }

    @Override public FindQuery visitDelete(ParameterContext ctx) {
        return convertDelete(ctx);
    }

    @Override public FindQuery visitDelete(StatementContext ctx) {
        return convertDelete(ctx);
    }

    @Override public FindQuery visitCreateVirtualTable(MethodDeclarationContext ctx) {
        return convertCreateVirtualTable(ctx);
    }

    @Override public FindQuery visitCreateView(FieldDeclarationContext ctx) {
        return convertCreateView(ctx);
    }

    @Override public FindQuery visitCreateTrigger(ClassDeclarationContext ctx) {
        return convertCreateTrigger(ctx);
    }

    @Override public FindQuery visitCreateTable(FunctionDeclarationContext ctx) {
        return convertCreateTable(ctx);
    }

    @Override public FindQuery visitCreateIndex(CreateIndexContext ctx) {
        return convertCreateIndex(ctx);
    }

    @Override public FindQuery visitCompoundSelect(CompoundSelectContext ctx) {
        return convertCompoundSelect(ctx);
    }

    @Override public FindQuery visitCommit(CommitContext ctx) {
        return convertCommit(ctx);
    }

    @Override public FindQuery visitBegin(BeginContext ctx) {
        return convertBegin(ctx);
    }

    @Override public FindQuery visitAttach(AttachContext ctx) {
        return convertAttach(ctx);
    }

    @Override public FindQuery visitAnalyze(AnalyzeContext ctx) {
        return convertAnalyze(ctx);
    }

    @Override public FindQuery visitAlterTable(AlterTableContext ctx) {
        return convertAlterTable(ctx);
    }
}
