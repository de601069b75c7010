/*
 * A parse-tree node for rule index 79 that holds one type-name child and sends listener and
 * visitor calls to column-definition handlers.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ColumnDefContext extends ParserRuleContext {
    /**
     * Returns the first TypeNameContext child, or null if the parse produced none.
     */
    public TypeNameContext getType() {
        return (TypeNameContext) getRuleContext(TypeNameContext.class,0);
    }

    /**
     * Parent and invokingState go straight to ParserRuleContext, which stores them for walking
     * back up the tree.
     */
    public ColumnDefContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    public int getRuleIndex() {
        return 79;
    }

    /**
     * Only a RuleListener gets a callback; any other listener is ignored on entry, and likewise on
     * exit.
     */
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).enterColumnDef(this);
        }

    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).exitColumnDef(this);
        }

    }

    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof RuleVisitor2) {
            return ((RuleVisitor2<? extends T>) visitor).visitColumnDefNode(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
