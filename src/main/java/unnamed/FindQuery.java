/*
 * Holds the parts of a find query (collection, filter, projection, sort, skip, limit), which are
 * filled in through setters and rendered as one shell command string. toCommandString is the only
 * rendering path: toString returns it, and toJsonCommand parses it back through parseToCommand, so
 * any change to the text format also changes what gets parsed. setQuery merges a list of filter
 * documents into one document only when no key occurs in more than one of them.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Find query produced from a parsed statement. Its shell command form is
 * {@code db.[collection_name].find({query}, {projection}).sort({sort}).skip(#).limit(#);},
 * where projection, sort, skip and limit appear only when set.
 */
public class FindQuery extends ParsedStatement {

    /**
     * Collection names that match this (a letter, then letters or digits) use dot form, e.g.
     * db.users; others such as "my-coll" use escaped bracket form, db["my-coll"].
     */
    private final static Pattern identifierPattern = Pattern.compile("^[a-zA-Z][a-zA-Z0-9]*$");

    private String collection;
    /**
     * The filter starts as an empty document, so rendering always has one; sort and projection
     * stay null until set.
     */
    private QueryDocument query = new EmptyDocument();
    private QueryDocument sort = null;
    private QueryDocument projection = null;
    /**
     * Skip and limit use -1 for unset, and only values above zero are rendered, so 0 acts the same
     * as unset.
     */
    private long skip = -1;
    private long limit = -1;

    /**
     * The parts are taken from the other query by reference, so both instances share the same
     * QueryDocument objects; the source range comes from the new text and context.
     */
    public FindQuery(FindQuery query, String sourceText, ParserRuleContext ctx) {
        super(sourceText, ctx);
        this.collection = query.collection;
        this.query = query.query;
        this.sort = query.sort;
        this.projection = query.projection;
        this.skip = query.skip;
        this.limit = query.limit;
    }

    public FindQuery(String sourceText, ParserRuleContext ctx) {
        super(sourceText, ctx);
    }

    public void setQuery(QueryDocument query) {
        // A null document throws NullPointerException before normalization.
        this.query = normalizeQuery(Objects.requireNonNull(query));
    }

    public void setSort(QueryDocument sort) {
        this.sort = sort;
    }

    public void setProjection(QueryDocument projection) {
        this.projection = projection;
    }

    public void setCollection(QuotableName collection) {
        this.collection = (String) collection.getValue();
        if (Strings.isNullOrEmpty(this.collection))
            throw new IllegalArgumentException("collection name cannot be null or empty");
    }

    public void setSkip(long skip) {
        this.skip = skip;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    /**
     * Indents the first line and each line after a newline; e.g. "{\n a\n}" with indent 4 gives "
     * {\n     a\n    }".
     */
    private String indent(String str, int indent) {
        return Strings.repeat(" ", indent) + str.replaceAll("\n", "\n" + Strings.repeat(" ", indent));
    }

    @Override
    public String toCommandString() {
        final int indent = 4;
        String query = this.query.toString();
        // pretty-printed over several lines when a projection is present
        boolean isPrettify = projection != null;

        // Whitespace is stripped, so "{ }" and "{}" both count as empty; an empty filter is
        // dropped unless the output is pretty-printed.
        final boolean isEmptyQuery = query.replaceAll("\\s", "").equals("{}");

        StringBuilder sb = new StringBuilder("db");
        if (identifierPattern.matcher(collection).find()) {
            sb.append(".");
            sb.append(collection);
        } else {
            sb.append("[\"");
            sb.append(JsonEscapers.COLLECTION_NAME_ESCAPER.escape(collection));
            sb.append("\"]");
        }
        sb.append(".find(");
        if (isPrettify) sb.append('\n');
        // Example: an empty filter with projection P gives db.c.find(\n    {},\n    P\n), and
        // without a projection it gives db.c.find().
        if (isEmptyQuery)
            query = isPrettify ? indent("{}", indent) : "";
        else if (isPrettify)
            query = indent(query, indent);
        sb.append(query);
        if (projection != null) {
            sb.append(",\n");
            sb.append(indent(projection.toString(), indent));
        }

        if (isPrettify)
            sb.append('\n');

        sb.append(')');
        // Sort, skip and limit each start on a new line after the closing parenthesis, always in
        // this order.
        if (sort != null) {
            sb.append("\n.sort(");
            sb.append(sort);
            sb.append(")");
        }
        if (skip > 0) {
            sb.append("\n.skip(");
            sb.append(skip);
            sb.append(")");
        }
        if (limit > 0) {
            sb.append("\n.limit(");
            sb.append(limit);
            sb.append(")");
        }
        sb.append(';');
        return sb.toString();
    }

    @Override
    public QueryObject toJsonCommand() throws QueryError {
        String shellCmd = toCommandString();
        CollectionCall javaCmd;
        try {
            // The rendered text is parsed back instead of being built directly, so the returned
            // calls match the shell string, which is also kept in the result.
            javaCmd = parseToCommand(shellCmd, null);
        } catch (Exception e) {
            throw new QueryError("Error with SQL to JSON conversion: " + e.getMessage(), e);
        }
        return new QueryObject(javaCmd.getCollectionName(), javaCmd.getCalls(), getSourceText(), shellCmd);
    }

    /**
     * Builds the calls straight from the parts, parsing each document's string form; skip and
     * limit are passed as decimal strings.
     */
    protected CollectionCall toCommand() {
        ShellJsonParser parser = new ShellJsonParser();
        List methodCalls = new ArrayList();
        MethodCall find;
        if (projection != null)
            find = new MethodCall("find", parser.parse(query.toString()), parser.parse(projection.toString()));
        else
            find = new MethodCall("find", parser.parse(query.toString()));
        methodCalls.add(find);
        if (sort != null)
            methodCalls.add(new MethodCall("sort", parser.parse(sort.toString())));
        if (skip > 0)
            methodCalls.add(new MethodCall("skip", skip + ""));
        if (limit > 0)
            methodCalls.add(new MethodCall("limit", limit + ""));
        return new CollectionCall(collection, methodCalls);
    }

    protected static CollectionCall parseToCommand(String shellCmd, ShellExecutor s) throws QueryError {
        // Splits the text with no executor and a callback that returns null; only the first result
        // is used, and if it is not a collection command, a QueryError reports the whole text.
        List results = new CommandSplitter(s, new InvalidatingCallDetector()).split(new CommandRequest(shellCmd, false, (Function) (r) -> null), false);
        CollectionCommand col = null;
        if (!results.isEmpty()) {
            Object firstResult = results.get(0);
            if (firstResult instanceof CollectionCommand) {
                col = (CollectionCommand) firstResult;
            }
        }
        if (col != null) {
            return col.toCommand();
        } else throw new QueryError("error parsing generated JSON command:\n\n" + shellCmd);
    }

    @Override
    public String toString() {
        return this.toCommandString();
    }

    // Getters
    public String getCollection() {
        return collection;
    }

    public QueryDocument getQuery() {
        return query;
    }

    public QueryDocument getSort() {
        return sort;
    }

    public QueryDocument getProjection() {
        return projection;
    }

    public long getSkip() {
        return skip;
    }

    public long getLimit() {
        return limit;
    }

    /**
     * Merges a list of documents into one document when no key occurs twice.
     */
    protected QueryDocument normalizeQuery(QueryDocument query) {
        if (query instanceof BsonDocumentList) {
            List<ValueWrapper> docs = ((BsonDocumentList) query).getContents();
            // Each wrapped value is cast to Map so that its keys can be read.
            if (!this.hasDuplicateKeys(docs.stream().map(ValueWrapper::getValue).map(Map.class::cast).map(Map::keySet).collect(Collectors.toList()))) {
                query = QueryDocument.merge(docs);
            }
        }
        return query;
    }

    /**
     * Compares the total key count with the distinct count; e.g. {a} and {a, b} give 3 against 2,
     * so there is a duplicate. Empty input gives 0 against 0, so false.
     */
    protected boolean hasDuplicateKeys(Collection fields) {
        Set allKeys = new HashSet();
        int totalLength = 0;
        for (Collection keys : (Collection<Collection>) fields) {
            totalLength = totalLength + keys.size();
            allKeys.addAll(keys);
        }
        return allKeys.size() != totalLength;
    }
}
