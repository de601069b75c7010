/*
 * An expression node that exposes its expression children and six keyword tokens, and sends
 * listener and visitor calls to between-specific handlers. Each keyword getter returns the first
 * terminal child of one fixed token type, and null when the parse did not include that token, so
 * callers must null-check optional keywords. Listeners that are not RuleListener get no callback,
 * and visitors that are not RuleVisitor2 get no specific call.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class BetweenContext extends ExpressionContext {
    public List<ExpressionContext> getExpressions() {
        return getRuleContexts(ExpressionContext.class);
    }

    /**
     * Index i counts only ExpressionContext children; an index past the last one yields null
     * rather than an exception.
     */
    public ExpressionContext getExpression(int i) {
        return (ExpressionContext) getRuleContext(ExpressionContext.class,i);
    }

    public TerminalNode getKeywordA() {
        return getToken(97, 0);
    }

    public TerminalNode getKeywordB() {
        return getToken(77, 0);
    }

    public TerminalNode getKeywordC() {
        return getToken(118, 0);
    }

    public TerminalNode getKeywordD() {
        return getToken(99, 0);
    }

    public TerminalNode getKeywordE() {
        return getToken(102, 0);
    }

    public TerminalNode getKeywordF() {
        return getToken(67, 0);
    }

    public BetweenContext(ExpressionContext ctx) {
        copyContextFrom(ctx);
    }

    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).enterBetween(this);
        }

    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).exitBetween(this);
        }

    }

    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof RuleVisitor2) {
            return ((RuleVisitor2<? extends T>) visitor).visitBetweenNode(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
