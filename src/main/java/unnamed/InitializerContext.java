package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;


/**
 * Rule of the SQL grammar that existing contexts name but the parser does not build.
 */
public class InitializerContext extends ParserRuleContext {
}
