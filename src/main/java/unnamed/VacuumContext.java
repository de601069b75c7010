package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;


/**
 * VACUUM statement. It holds the statement's tokens only: the translators reject it by its kind.
 */
public class VacuumContext extends ParserRuleContext {
	public VacuumContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitVacuum(this);
		else return visitor.visitChildren(this);
	}
}
