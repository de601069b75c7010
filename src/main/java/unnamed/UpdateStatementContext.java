package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;


/**
 * UPDATE statement with ORDER BY and LIMIT. The parser builds {@link IfStatementContext2} for every
 * UPDATE; the translators reject both by kind.
 */
public class UpdateStatementContext extends ParserRuleContext {
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitUpdate(this);
		else return visitor.visitChildren(this);
	}
}
