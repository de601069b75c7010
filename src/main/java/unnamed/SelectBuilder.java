package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Visits Select clause in order to create a sort expression.
 *
 */
public class SelectBuilder extends WhereClauseTranslator {

    public SelectBuilder(String sourceText) {
        super(sourceText);
    }

    /**
     * Builds the projection: every result column included, and "_id" left out unless it is
     * among them.
     *
     * @return an equivalent document which is a sort request, or null if a column could
     * not be translated.
     */
    public ValueWrapper buildSortSpec(SelectClauseContext ctx) {

        // visits result column
        List<ValueWrapper> fields = (List) ctx.resultColumns().stream().
                map(this::visitResultColumn).collect(Collectors.toList());
        // will contain any missing column
        if (fields.stream().anyMatch(Objects::isNull)) {
            // A column with no expression yields null, and a single null makes the whole result
            // null rather than a partial sort.
            return null;
        }
        // Room for one entry per column plus the optional _id entry.
        List<QueryDocument> sort_orders = new ArrayList<>(fields.size() + 1);
        // Every selected column sorts ascending (1).
        fields.stream().map(sort_field -> QueryDocument.of(sort_field, ValueFactory.wrap(1))).
                forEach(sort_orders::add);
        // _id is left out unless a column selects it. For example, SELECT a, b gives a : 1, b : 1,
        // _id : 0.
        if (sort_orders.stream().noneMatch(doc -> doc.containsKey("_id"))) {
            sort_orders.add(QueryDocument.single("_id", 0));
        }
        return QueryDocument.merge(sort_orders);
    }

    /**
     * Visit result column.
     *
     * @param column result column context
     * @return value wrapper representing the current column, or null if the column has
     * no expression
     */
    public ValueWrapper visitResultColumn(ResultColumnContext column) {
        // Table name is currently not support
        if (column.tableName() != null) {
            // A column naming a table throws rather than being skipped.
            throw new WhereClauseException(this, column, "No support for result column by table name");
        }

        if (column.expr() != null) {
            if (column.columnAlias() != null) {
                // Aliases throw rather than being ignored.
                throw new WhereClauseException(this, column, "column aliases are not supported");
            }
            // Visiting the expression must yield a ValueWrapper, otherwise the cast fails.
            return (ValueWrapper) visit(column.expr());
        }
        // Note: the list will be nullified if we end up here
        return null;
    }

    /**
     * Equivalent to {@link #visitResultColumn}
     *
     * @param column select column context
     * @return an object wrapping the value
     */
    @Override
    public Object visitResultColumnContext(ResultColumnContext column) {
        return visitResultColumn(column);
    }

    /**
     * Equivalent to {@link #buildSortSpec}
     *
     * @param statement select clause context
     * @return an object wrapping the value
     */
    @Override
    public Object visitSelectClauseContext(SelectClauseContext statement) {
        return buildSortSpec(statement);
    }
}
