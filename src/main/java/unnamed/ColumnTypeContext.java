/*
 * A parse-tree node for rule index 70 with a single type-name child; listener and visitor calls go
 * to column-type handlers, and other listeners are ignored.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ColumnTypeContext extends ParserRuleContext {
    /**
     * Returns the first TypeNameContext child, or null if there is none.
     */
    public TypeNameContext getType() {
        return (TypeNameContext) getRuleContext(TypeNameContext.class,0);
    }

    /**
     * Passes parent and invokingState to ParserRuleContext, which stores them; the node starts
     * with no children.
     */
    public ColumnTypeContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    public int getRuleIndex() {
        return 70;
    }

    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).enterColumnType(this);
        }

    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).exitColumnType(this);
        }

    }

    /**
     * A RuleVisitor2 gets visitColumnTypeNode; other visitors fall back to visiting the children.
     */
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof RuleVisitor2) {
            return ((RuleVisitor2<? extends T>) visitor).visitColumnTypeNode(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
