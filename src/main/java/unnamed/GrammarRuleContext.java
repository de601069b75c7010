package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Rule of that grammar with labelled alternatives: group, negation, prefix, rule block, rule group
 * and wrapper. No parser of that grammar exists.
 */
public class GrammarRuleContext extends ParserRuleContext {
}
