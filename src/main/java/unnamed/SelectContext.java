/*
 * A parse-tree node for rule index 24 that exposes select items, joins and single optional
 * children, with listener and visitor calls sent to select handlers.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class SelectContext extends ParserRuleContext {
    /**
     * Returns every SelectItemContext child in order, and an empty list when there are none.
     */
    public List<SelectItemContext> getColumns() {
        return getRuleContexts(SelectItemContext.class);
    }

    public SelectItemContext getColumn(int i) {
        return getRuleContext(SelectItemContext.class, i);
    }

    /**
     * Returns the first ModifiersContext child, or null when there is none.
     */
    public ModifiersContext getFrom() {
        return getRuleContext(ModifiersContext.class, 0);
    }

    public List<JoinContext> getJoins() {
        return getRuleContexts(JoinContext.class);
    }

    /**
     * Here i indexes JoinContext children only; with two joins, i = 2 returns null.
     */
    public JoinContext getJoin(int i) {
        return getRuleContext(JoinContext.class, i);
    }

    /**
     * Returns the first SortKeyListContext child, or null when there is none.
     */
    public SortKeyListContext getWhere() {
        return getRuleContext(SortKeyListContext.class, 0);
    }

    /**
     * Returns the first LimitOffsetContext child, which LimitOffsetVisitor reads, or null when the
     * node has no such child.
     */
    public LimitOffsetContext getLimit() {
        return getRuleContext(LimitOffsetContext.class, 0);
    }

    public SelectContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    public int getRuleIndex() {
        return 24;
    }

    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).enterSelect(this);
        }

    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).exitSelect(this);
        }

    }

    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof RuleVisitor2) {
            return ((RuleVisitor2<? extends T>) visitor).visitSelectNode(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
