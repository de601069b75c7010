/*
 * An expression-tree node whose expression children are read through two accessors. Listener
 * callbacks and visitor calls go to argument-specific handlers; any other listener gets no
 * callback, and any other visitor falls back to visiting the children.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ArgumentsContext extends ExpressionContext {
    /**
     * Returns every ExpressionContext child in source order; the list is empty, not null, when
     * there are none.
     */
    public List<ExpressionContext> getExpressions() {
        return getRuleContexts(ExpressionContext.class);
    }

    public ExpressionContext getExpression(int i) {
        return (ExpressionContext) getRuleContext(ExpressionContext.class,i);
    }

    public ArgumentsContext(ExpressionContext ctx) {
        copyContextFrom(ctx);
    }

    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).enterArguments(this);
        }

    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).exitArguments(this);
        }

    }

    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof RuleVisitor2) {
            return ((RuleVisitor2<? extends T>) visitor).visitArgumentsNode(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
