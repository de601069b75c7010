/*
 * Parse-tree node for an option rule, holding a colon token, a RuleRefContext condition, a
 * BodyContext and a TailContext. Enter and exit go to the GrammarListener option hooks. accept
 * sends RuleVisitor instances to their OptionContext overload and lets other visitors walk the
 * children.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class OptionContext extends ParserRuleContext {
	/**
	 * Returns the first child token of type 81, or null when it is absent.
	 */
	public TerminalNode getColon() { return getToken(81, 0); }
	/**
	 * Each of these getters returns the first child of its context class, or null when the option
	 * has none.
	 */
	public RuleRefContext getCondition() {
		return getRuleContext(RuleRefContext.class,0);
	}
	public BodyContext getBody() {
		return getRuleContext(BodyContext.class,0);
	}
	public TailContext getTail() {
		return getRuleContext(TailContext.class,0);
	}
	public OptionContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * Fixed rule index 25 is the value the runtime reports for this node's rule.
	 */
	@Override public int getRuleIndex() { return 25; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterOption(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitOption(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visit(this);
		else return visitor.visitChildren(this);
	}
}
