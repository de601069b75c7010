package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Rule of that grammar whose labelled alternative is an assignment. No parser of that grammar exists.
 */
public class AssignBaseContext extends ParserRuleContext {
}
