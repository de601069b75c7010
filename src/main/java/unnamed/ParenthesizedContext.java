/*
 * An expression node that wraps a select statement and sends listener and visitor calls to
 * parenthesized-expression handlers.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ParenthesizedContext extends ExpressionContext {
    /**
     * Returns the first SelectStatementContext child, or null if this node has no such child.
     */
    public SelectStatementContext getSelect() {
        return (SelectStatementContext) getRuleContext(SelectStatementContext.class, 0);
    }

    /**
     * Copies its contents from the given ExpressionContext through copyContextFrom.
     */
    public ParenthesizedContext(ExpressionContext ctx) {
        copyContextFrom(ctx);
    }

    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).enterParenthesized(this);
        }

    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).exitParenthesized(this);
        }

    }

    /**
     * Visitors other than RuleVisitor2 fall back to visiting the children, so they reach the inner
     * select directly.
     */
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof RuleVisitor2) {
            return ((RuleVisitor2<? extends T>) visitor).visitParenthesizedNode(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
