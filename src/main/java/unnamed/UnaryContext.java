/*
 * An expression node with one inner expression, whose listener and visitor calls go to unary
 * handlers.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class UnaryContext extends ExpressionContext {
    /**
     * Returns the first ExpressionContext child, or null if there is none.
     */
    public ExpressionContext getExpression() {
        return getRuleContext(ExpressionContext.class,0);
    }

    /**
     * Takes its contents from ctx through copyContextFrom.
     */
    public UnaryContext(ExpressionContext ctx) {
        copyContextFrom(ctx);
    }

    /**
     * Only RuleListener instances receive enterUnary, and exitRule follows the same rule.
     */
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).enterUnary(this);
        }

    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).exitUnary(this);
        }

    }

    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof RuleVisitor2) {
            return ((RuleVisitor2<? extends T>) visitor).visitUnaryNode(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
