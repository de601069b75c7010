package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Exception that indicates that a given statement is valid SQL that is not currently supported.
 *
 */
public class UnsupportedStatementException extends QueryTranslationException {
    /**
     * This field hides the inherited one; both are set to the same translator.
     */
    final QueryTranslator translator;
    public UnsupportedStatementException(QueryTranslator translator, ParserRuleContext ctx, String stmtType) {
        // The message is formed as "<type> statements are not supported", for example "UPDATE
        // statements are not supported".
        super(translator, ctx, String.format("%s statements are not supported", stmtType));
        this.translator = translator;
    }
}
