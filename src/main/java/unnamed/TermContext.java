/*
 * Parse-tree node of an any-name. getNestedTerm returns the first TermContext child (for the
 * parenthesised form), else null. accept sends RuleVisitor2 visitors to visitTerm and others to
 * visitChildren.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Any-name: an identifier, keyword or string, or an any-name in parentheses.
 */
public class TermContext extends ParserRuleContext {
	public TermContext getNestedTerm() {
		return getRuleContext(TermContext.class, 0);
	}

	public TermContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitTerm(this);
		else return visitor.visitChildren(this);
	}
}
