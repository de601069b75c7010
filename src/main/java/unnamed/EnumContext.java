package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Rule of the grammar that {@link RuleVisitor} visits; no parser of it exists.
 */
public class EnumContext extends ParserRuleContext {
}
