/*
 * An expression node holding an ArgumentsContext2 child and two tokens, with listener and visitor
 * calls sent to subquery handlers.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class SubqueryContext extends ExpressionContext {
    /**
     * Returns the first ArgumentsContext2 child, or null when there is none.
     */
    public ArgumentsContext2 getSubquery() {
        return getRuleContext(ArgumentsContext2.class,0);
    }

    /**
     * Returns the first terminal of token type 70, or null if it is absent; getToken102 reads
     * token type 102 the same way.
     */
    public TerminalNode getToken70() {
        return getToken(70, 0);
    }

    public TerminalNode getToken102() {
        return getToken(102, 0);
    }

    public SubqueryContext(ExpressionContext ctx) {
        copyContextFrom(ctx);
    }

    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).enterSubquery(this);
        }

    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).exitSubquery(this);
        }

    }

    /**
     * Visitors other than RuleVisitor2 get visitChildren, which descends into the child nodes.
     */
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof RuleVisitor2) {
            return ((RuleVisitor2<? extends T>) visitor).visitSubqueryNode(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
