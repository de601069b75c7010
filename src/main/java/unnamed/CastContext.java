/*
 * An expression node with one inner expression and four keyword tokens, whose listener and visitor
 * calls go to cast-specific handlers.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class CastContext extends ExpressionContext {
    /**
     * Returns the first ExpressionContext child, or null if the node has none.
     */
    public ExpressionContext getExpression() {
        return (ExpressionContext) getRuleContext(ExpressionContext.class,0);
    }

    /**
     * Each keyword getter returns the first terminal of its fixed token type, or null when that
     * token is absent from this node.
     */
    public TerminalNode getKeywordA() {
        return getToken(93, 0);
    }

    public TerminalNode getKeywordB() {
        return getToken(103, 0);
    }

    public TerminalNode getKeywordC() {
        return getToken(102, 0);
    }

    public TerminalNode getKeywordD() {
        return getToken(104, 0);
    }

    /**
     * Takes its contents from ctx through copyContextFrom; nothing else is initialised here.
     */
    public CastContext(ExpressionContext ctx) {
        copyContextFrom(ctx);
    }

    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).enterCast(this);
        }

    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).exitCast(this);
        }

    }

    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof RuleVisitor2) {
            return ((RuleVisitor2<? extends T>) visitor).visitCastNode(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
