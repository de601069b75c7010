package unnamed;

import com.google.common.base.Strings;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import lombok.SneakyThrows;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTree;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

/**
 * Utility methods for parsing SQL statements.
 *
 */
public class StatementParser {

    public static SqlParser createParser(String sql) {
        // By default no error strategy is installed.
        return createParser(sql, /* withErrorStrategy = */ false);
    }

    public static SqlParser createParser(String sql, boolean withErrorStrategy) {
        SqlLexer lexer = new SqlLexer(new ANTLRInputStream(sql));
        CommonTokenStream stream = new CommonTokenStream(lexer);
        SqlParser parser = new SqlParser(stream);
        // Only when the flag is set is SqlErrorStrategy installed; otherwise the parser keeps its
        // default handler.
        if (withErrorStrategy)
            parser.setErrorHandler(new SqlErrorStrategy(sql));
        return parser;
    }

    /** Helper method to print the parse tree. */
    public static void printTree(ParserRuleContext ctx) {
        // Depth-first walk with an explicit stack. Children are pushed last-to-first so they pop
        // left-to-right. Each level adds one "|   " to the indent, so depth 2 prints "|   |   "
        // first.
        Deque stack = new ArrayDeque();
        stack.push(new Pair(ctx, 0));
        while (!stack.isEmpty()) {
            Pair pair = (Pair) stack.pop();
            ParseTree node = (ParseTree)pair.getFirst();
            int level = (Integer)pair.getSecond();
            System.out.println(Strings.repeat("|   ", level) + "`" + node.getText() + "' (" + node.getClass() + ")");
            for (int i = node.getChildCount() - 1; i >= 0; i--)
                stack.push(new Pair(node.getChild(i), level + 1));
        }
        System.out.println("");
    }

    /**
     * Parses a sequence of SQL statements.
     */
    public static List parseStatements(String query, boolean withErrorStrategy) {
        SqlParser parser = createParser(query, withErrorStrategy);
        ParseTree tree = parser.getRoot();
        return (List) tree.accept(new QueryVisitor(query));
    }

    /**
     * Finds the statement at the given cursor location. The text is first parsed without
     * the error strategy; if that fails or finds no statements, it is parsed again with it.
     * A statement found without the error strategy is then parsed again on its own, which
     * either refines the result or reports the statement's syntax error.
     *
     * @param text the source text containing the statement(s)
     * @param cursorOffset the cursor location
     * @return the statement, including error information
     */
    @SneakyThrows
    public static ParsedStatement findStatementAtCursor(String text, int cursorOffset) {
        // An offset equal to text.length() is allowed, so a cursor at the very end still counts.
        if (cursorOffset < 0 || cursorOffset > text.length())
            throw new IllegalArgumentException("cursor offset out of bounds");
        boolean errorStrategy = false;
        List statements;
        // A ParsedQuerySource from the plain parse triggers one reparse with the error strategy.
        // An error thrown by that second parse propagates to the caller.
        try {
            statements = parseStatements(text, /* withErrorStrategy = */ errorStrategy);
        } catch (ParsedQuerySource error) {
            Logger.debug("Parsed without BAILOUT", error);
            errorStrategy = true;
            statements = parseStatements(text, /* withErrorStrategy = */ errorStrategy);
        }
        // An empty result from the plain parse also gets one retry with the error strategy, never
        // more.
        if (statements.isEmpty() && !errorStrategy) {
            errorStrategy = true;
            statements = parseStatements(text, /* withErrorStrategy = */ errorStrategy);
        }
        if (statements.isEmpty())
            throw new QueryError("No SQL statements found or syntax error");
        // If statements overlap the cursor, the first covering one wins.
        final ParsedStatement node = (ParsedStatement) statements.stream()
                .filter((stmt) -> ((ParsedStatement) stmt).covers(cursorOffset))
                .findFirst()
                .orElse(null);
        if (node == null)
            throw new QueryError("No SQL statement at cursor or syntax error");

        // Try to parse the statement in isolation
        if (!errorStrategy) {
            int offset = node.getStartIndex();
            node.getStopIndex();
            String statement = node.getSourceText();
            try {
                statements = parseStatements(statement, /* withErrorStrategy = */ true);

                // We know the statement is okay so let's just refine it a bit more
                final ParsedStatement substmt = (ParsedStatement) statements.stream()
                        .filter((stmt) -> ((ParsedStatement) stmt).covers(cursorOffset - offset))
                        .findFirst()
                        .orElse(null);
                if (substmt == null)
                    throw new QueryError("No SQL statement at cursor or syntax error");
                return substmt;
            } catch (ParsedQuerySource error) {
                Logger.debug(error, "STATEMENT:\n\n{0}", statement);
                // Error positions refer to the isolated statement text, so they are shifted by the
                // lines that precede it. An error on the statement's first line also has its
                // column shifted. For example, with leading text "ab\ncd" and offset 5,
                // lastIndexOf gives 2, so cpos is 3.
                if (offset > 0) {
                    String leading = text.substring(0, offset);
                    int lines = StringUtils.countMatches(leading, "\n");
                    int cpos = 0;
                    if (error.getStartLine() <= 1)
                        cpos = offset - leading.lastIndexOf('\n');
                    error.adjustPosition(lines, cpos);
                }
                // The syntax error is returned as a result together with the statement text, not
                // thrown.
                return new SqlParseError(statement, error);
            }
        }

        // After an error-strategy parse, the node from the whole-text parse is returned without
        // isolation.
        return node;
    }
}
