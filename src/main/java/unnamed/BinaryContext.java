/*
 * An expression node holding operand expressions and an operator token, with listener and visitor
 * calls sent to binary-specific handlers; a visitor that is not RuleVisitor2 just visits the
 * children.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class BinaryContext extends ExpressionContext {
    public List<ExpressionContext> getExpressions() {
        return getRuleContexts(ExpressionContext.class);
    }

    public ExpressionContext getExpression(int i) {
        return (ExpressionContext) getRuleContext(ExpressionContext.class,i);
    }

    /**
     * Returns the first terminal of token type 108 under this node, or null if there is none; only
     * that one token type is read, so an operator of any other type is not found here.
     */
    public TerminalNode getOperator() {
        return getToken(108, 0);
    }

    public BinaryContext(ExpressionContext ctx) {
        copyContextFrom(ctx);
    }

    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).enterBinary(this);
        }

    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).exitBinary(this);
        }

    }

    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof RuleVisitor2) {
            return ((RuleVisitor2<? extends T>) visitor).visitBinaryNode(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
