package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;


/**
 * RELEASE statement. It holds the statement's tokens only: the translators reject it by its kind.
 */
public class ReleaseContext extends ParserRuleContext {
	public ReleaseContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitRelease(this);
		else return visitor.visitChildren(this);
	}
}
