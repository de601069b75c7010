/*
 * A parse-tree node whose resultColumns returns every ResultColumnContext child in order, an empty
 * list if none; accept sends it to RuleVisitor2.visitSelectClauseNode, while other visitors just
 * visit its children.
 */
package unnamed;

import java.util.List;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Result columns of a select core.
 */
public class SelectClauseContext extends ParserRuleContext {
	public List<ResultColumnContext> resultColumns() {
		return getRuleContexts(ResultColumnContext.class);
	}

	public SelectClauseContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitSelectClauseNode(this);
		else return visitor.visitChildren(this);
	}
}
