/*
 * A parse-tree node for rule index 42 that holds a sequence of expressions and sends listener and
 * visitor calls to expression-list handlers.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ExpressionListContext extends ParserRuleContext {
    /**
     * Returns each ExpressionContext child in source order; for an empty list the result is empty,
     * not null.
     */
    public List<ExpressionContext> getExpressions() {
        return getRuleContexts(ExpressionContext.class);
    }

    /**
     * Here i counts expression children only, so with three expressions i = 0..2 is valid and i =
     * 3 returns null.
     */
    public ExpressionContext getExpression(int i) {
        return (ExpressionContext) getRuleContext(ExpressionContext.class,i);
    }

    public ExpressionListContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    public int getRuleIndex() {
        return 42;
    }

    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).enterExpressionList(this);
        }

    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).exitExpressionList(this);
        }

    }

    /**
     * A RuleVisitor2 gets visitExpressionListNode; any other visitor walks the children instead.
     */
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof RuleVisitor2) {
            return ((RuleVisitor2<? extends T>) visitor).visitExpressionListNode(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
