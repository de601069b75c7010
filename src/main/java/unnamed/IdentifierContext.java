package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * A name in a shell script: a variable, or the member name after a '.'.
 */
public class IdentifierContext extends ParserRuleContext {
}
