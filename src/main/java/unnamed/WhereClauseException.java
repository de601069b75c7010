/*
 * Signals that a WHERE-clause expression cannot be translated. It keeps the translator that raised
 * it and passes that translator's source text, the failing node and a message or cause to
 * ParsedQuerySource.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Raised by the {@link WhereClauseTranslator} to indicate that an expression cannot be translated.
 */
public class WhereClauseException extends ParsedQuerySource {
    /**
     * Every constructor sets this to the translator whose source text the error positions refer
     * to.
     */
    final WhereClauseTranslator visitor;
    public WhereClauseException(WhereClauseTranslator visitor, ParserRuleContext ctx, String message) {
        super(visitor.source, ctx, message);
        this.visitor = visitor;
    }
    public WhereClauseException(WhereClauseTranslator visitor, ParserRuleContext ctx, String message, Throwable cause) {
        super(visitor.source, ctx, message, cause);
        this.visitor = visitor;
    }
    public WhereClauseException(WhereClauseTranslator visitor, ParserRuleContext ctx, Throwable cause) {
        super(visitor.source, ctx, cause);
        this.visitor = visitor;
    }
}
