package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;


/**
 * ALTER TABLE statement. It holds the statement's tokens only: the translators reject it by its kind.
 */
public class AlterTableContext extends ParserRuleContext {
	public AlterTableContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitAlterTable(this);
		else return visitor.visitChildren(this);
	}
}
