package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * One top-level statement of a shell script, with its closing ';' when it has one.
 */
public class SourceElementContext extends ParserRuleContext {
}
