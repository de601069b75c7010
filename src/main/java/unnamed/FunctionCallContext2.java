/*
 * An expression node holding an EndMarkerContext child and an inner expression, with listener and
 * visitor calls sent to its own handlers.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class FunctionCallContext2 extends ExpressionContext {
    /**
     * Returns the first EndMarkerContext child, or null if it is absent.
     */
    public EndMarkerContext getName() {
        return (EndMarkerContext) getRuleContext(EndMarkerContext.class,0);
    }

    /**
     * Returns the first ExpressionContext child, or null when the node has no expression child.
     */
    public ExpressionContext getExpression() {
        return (ExpressionContext) getRuleContext(ExpressionContext.class,0);
    }

    /**
     * The node takes over ctx's contents through copyContextFrom and adds nothing of its own.
     */
    public FunctionCallContext2(ExpressionContext ctx) {
        copyContextFrom(ctx);
    }

    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).enterFunctionCall2(this);
        }

    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).exitFunctionCall2(this);
        }

    }

    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof RuleVisitor2) {
            return ((RuleVisitor2<? extends T>) visitor).visitFunctionCall2Node(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
