/*
 * Signals that a statement cannot be translated. It keeps the translator that raised it and passes
 * that translator's source text, the failing parse node and a message or cause to
 * ParsedQuerySource.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Raised by the {@link QueryTranslator} to indicate that a statement cannot be translated.
 *
 */
public class QueryTranslationException extends ParsedQuerySource {
    /**
     * Every constructor sets this to the translator whose source text the error positions refer
     * to.
     */
    final QueryTranslator translator;
    public QueryTranslationException(QueryTranslator translator, ParserRuleContext ctx, String message) {
        super(translator.source, ctx, message);
        this.translator = translator;
    }
    public QueryTranslationException(QueryTranslator translator, ParserRuleContext ctx, String message, Throwable cause) {
        super(translator.source, ctx, message, cause);
        this.translator = translator;
    }
    public QueryTranslationException(QueryTranslator translator, ParserRuleContext ctx, Throwable cause) {
        super(translator.source, ctx, cause);
        this.translator = translator;
    }
}
