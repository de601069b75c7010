/*
 * Rule node of index 64 whose sole getter returns its first type-102 token, with enter, exit and
 * accept routed to the end-marker callbacks of RuleListener and RuleVisitor2.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class EndMarkerContext extends ParserRuleContext {
	public TerminalNode getTerminator() {
		// Null when the node holds no terminal of type 102.
		return getToken(102, 0);}
	public EndMarkerContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 64; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		// Listeners that are not RuleListener instances get no call for this node.
		if (listener instanceof RuleListener) ((RuleListener)listener).enterEndMarkerContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).exitEndMarkerContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitEndMarkerContext(this);
		else return visitor.visitChildren(this);
	}
}
