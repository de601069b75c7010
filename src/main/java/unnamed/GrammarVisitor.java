package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Visitor of rule blocks, rule groups and rule references of that grammar.
 *
 * @param <T> the result type of the visit
 */
public interface GrammarVisitor<T> extends ParseTreeVisitor<T> {
	default T visitRuleBlock(RuleBlockContext ctx) {
		return visitChildren(ctx);
	}

	default T visitRuleGroup(RuleGroupContext ctx) {
		return visitChildren(ctx);
	}

	default T visitRuleRef(RuleRefContext ctx) {
		return visitChildren(ctx);
	}
}
