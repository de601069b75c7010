package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;


/**
 * Compound SELECT statement. The parser builds compound selects as {@link ArgumentsContext2} with
 * several select cores; the translators reject both.
 */
public class CompoundSelectContext extends ParserRuleContext {
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitCompoundSelect(this);
		else return visitor.visitChildren(this);
	}
}
